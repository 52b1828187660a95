// Stand-in for the maker's JDBC-ODBC bridge client driver, which no registry serves. It serves
// every data source itself, in this process, and contacts no bridge server: the DSN of the URL is
// looked up in datasources.properties beside this class (in the role of the ODBC data-source list)
// and the connection is handed on to the JDBC URL that the list names.
package easysoft.sql;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jobDriver implements Driver
{
   static final String PREFIX = "jdbc:easysoft:";

   static final Properties SOURCES = new Properties();

   static {
      try (InputStream in = jobDriver.class.getResourceAsStream("datasources.properties")) {
         SOURCES.load(in);
         DriverManager.registerDriver(new jobDriver());
      } catch (IOException | SQLException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   // jdbc:easysoft:DSN or jdbc:easysoft://HOST[:PORT]/DSN; the host, appletHost included, is not
   // contacted.
   public Connection connect(String url, Properties info) throws SQLException
   {
      if (!acceptsURL(url))
         return null;
      String dsn = url.substring(PREFIX.length());
      if (dsn.startsWith("//")) {
         int slash = dsn.indexOf('/', 2);
         dsn = slash < 0 ? "" : dsn.substring(slash + 1);
      }

      String target = SOURCES.getProperty(dsn);
      if (target == null)
         throw new SQLException("Data source name not found: " + dsn, "IM002");

      return DriverManager.getConnection(target,
            info.getProperty("logonuser", ""), info.getProperty("logonpassword", ""));
   }

   public boolean acceptsURL(String url)
   {
      return url != null && url.startsWith(PREFIX);
   }

   public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
   {
      return new DriverPropertyInfo[0];
   }

   public int getMajorVersion() { return 1; }

   public int getMinorVersion() { return 0; }

   public boolean jdbcCompliant() { return false; }

   public Logger getParentLogger() throws SQLFeatureNotSupportedException
   {
      throw new SQLFeatureNotSupportedException();
   }
}
