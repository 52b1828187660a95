/*
 * Tests drive JobLet as a user would: they set its text fields and call doClick on its buttons, or
 * dispatch mouse events to its table list. They then check the status label, the message area, the
 * list model and any visible "Result Set" frames. Setup starts a fresh applet and rebuilds table T
 * over a direct JDBC connection. Teardown destroys the applet, disposes every frame and drops T,
 * so each test sees only its own windows and data. Two helpers find result tables by walking
 * container trees.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test starts JobLet through the applet host stand-in, as the README does, against the
// driver stand-in's demo data source, with a table T of two rows made for it.
class JobLetTest
{
   JobLet applet;

   @BeforeEach
   void makeTable() throws Exception
   {
      // AppletHost.start reads each name=value argument after the class name as an applet
      // parameter, so this passes jdbcUrl and font; init and start have both run when it returns.
      applet = (JobLet) AppletHost.start(new String[] { "JobLet", "jdbcUrl=jdbc:easysoft:demo", "font=Serif" });
      // The statements run in order. DROP comes first so that a T left by an interrupted run
      // cannot make CREATE fail. Row 2 has a NULL NAME, which later shows as "" in a result table
      // and as "null" in scripted output.
      sql("DROP TABLE IF EXISTS T", "CREATE TABLE T(ID INT, NAME VARCHAR(10))",
          "INSERT INTO T VALUES (1, 'a'), (2, NULL)");
   }

   @AfterEach
   void dropTable() throws Exception
   {
      applet.destroy();
      // This disposes every frame, the host windows and result windows included, so that
      // resultTables in the next test counts only that test's windows.
      for (Frame f : Frame.getFrames())
         f.dispose();
      sql("DROP TABLE IF EXISTS T");
   }

   static void sql(String... statements) throws Exception
   {
      Properties p = new Properties();
      // jobDriver takes the user from logonuser and the password from logonpassword, and an absent
      // property becomes an empty string.
      p.put("logonuser", "sa");
      try (Connection c = DriverManager.getConnection("jdbc:easysoft:demo", p);
           Statement s = c.createStatement()) {
         for (String statement : statements)
            s.execute(statement);
      }
   }

   void connect(String url, String user, String pwd)
   {
      applet.urlText.setText(url);
      applet.userText.setText(user);
      applet.pwdText.setText(pwd);
      // The asserts after connect and submit rely on the click's effects being in place when
      // doClick returns.
      applet.connectButton.doClick();
   }

   void submit(String sql)
   {
      applet.sqlText.setText(sql);
      applet.submitButton.doClick();
   }

   static List<JTable> resultTables()
   {
      List<JTable> tables = new ArrayList<JTable>();
      // getFrames can still return frames that are hidden, so only visible frames titled Result
      // Set are counted.
      for (Frame f : Frame.getFrames())
         if (f.isVisible() && f.getTitle().equals("Result Set"))
            tables.add(find(f, JTable.class));
      return tables;
   }

   static <T> T find(Container c, Class<T> type)
   {
      for (Component child : c.getComponents()) {
         // The search is depth-first: a child of the wanted type is returned at once, otherwise
         // containers are searched in component order; the result is null when nothing matches.
         T found = type.isInstance(child) ? type.cast(child)
                 : child instanceof Container ? find((Container) child, type) : null;
         if (found != null)
            return found;
      }
      return null;
   }

   @Test
   void startShowsParametersAndDefaults() throws Exception
   {
      assertEquals("jdbc:easysoft:demo", applet.urlText.getText());
      assertEquals("Serif", applet.font.getName());
      assertEquals("Enter a URL and click on Connect...", applet.statusLabel.getText());

      // With no parameters, the applet falls back to the bare jdbc:easysoft: prefix and the
      // Monospaced font.
      JobLet plain = (JobLet) AppletHost.start(new String[] { "JobLet" });
      assertEquals("jdbc:easysoft:", plain.urlText.getText());
      assertEquals("Monospaced", plain.font.getName());
   }

   @Test
   void startWithoutDriverShowsMessage() throws Exception
   {
      URL classes = JobLet.class.getProtectionDomain().getCodeSource().getLocation();
      // The parent is the platform loader, so this loader sees only the location JobLet came from,
      // not the test class path. The JobLet it loads is a distinct class that cannot be cast to
      // the JobLet type here, which is why displayText is read by reflection.
      try (URLClassLoader noDriver = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
         Class<?> type = noDriver.loadClass("JobLet");
         Applet alone = (Applet) type.getDeclaredConstructor().newInstance();
         // init and start are called directly, with no stub and no host window.
         alone.init();
         alone.start();
         JTextArea message = (JTextArea) type.getField("displayText").get(alone);
         assertTrue(message.getText().startsWith("Can't find Database driver class: easysoft.sql.jobDriver"));
      }
   }

   @Test
   void connectListsTablesAndDatabaseInfo()
   {
      // For the //host/DSN form, jobDriver drops the host and looks up demo. Table names reach
      // listModel in quotes.
      connect("jdbc:easysoft://localhost/demo", "sa", "");
      assertEquals("Connected", applet.statusLabel.getText());
      assertTrue(applet.rowList.getText().contains("JDBC Driver Name:      : H2 JDBC Driver"));
      assertTrue(applet.listModel.contains("\"T\""));

      // A second Connect while a connection is open is refused with a hint.
      connect("jdbc:easysoft://localhost/demo", "sa", "");
      assertEquals("Press disconnect button first", applet.statusLabel.getText());
   }

   @Test
   void connectErrorsShowExceptionChain()
   {
      connect("jdbc:easysoft://localhost/nosuch", "sa", "");
      // IM002 is the state jobDriver raises for a DSN missing from its list. The message area
      // starts with the exception banner, then SQLState and Message lines.
      assertTrue(applet.displayText.getText().startsWith(" *** Exception ***\nSQLState: IM002\nMessage:  Data source name not found: nosuch"));
      assertEquals("Enter a URL and click on Connect...", applet.statusLabel.getText());
      assertNull(applet.con);

      // A wrong password reaches the database behind demo, and its state 28000 is shown.
      connect("jdbc:easysoft:demo", "sa", "wrong");
      assertTrue(applet.displayText.getText().contains("SQLState: 28000"));
      assertNull(applet.con);
   }

   @Test
   void connectThroughAppletHost()
   {
      connect("jdbc:easysoft://appletHost/demo", "sa", "");
      assertEquals("Connected", applet.statusLabel.getText());
      assertTrue(applet.listModel.contains("\"T\""));
   }

   @Test
   void submitRunsUpdatesAndShowsRows() throws Exception
   {
      connect("jdbc:easysoft:demo", "sa", "");
      submit("INSERT INTO T VALUES (3, 'c')");
      submit("SELECT * FROM T ORDER BY ID");
      JTable table = resultTables().get(0);
      assertEquals(3, table.getRowCount());
      assertEquals("a", table.getValueAt(0, 1));
      assertEquals("", table.getValueAt(1, 1));

      // The range yields 600 rows but the table holds 500, and the query opens a second result
      // window rather than reusing the first.
      submit("SELECT X FROM SYSTEM_RANGE(1, 600)");
      assertEquals(2, resultTables().size());
      assertEquals(500, resultTables().get(1).getRowCount());
   }

   @Test
   void submitErrors()
   {
      submit("SELECT * FROM T");
      assertEquals("Press connect button first", applet.statusLabel.getText());

      connect("jdbc:easysoft:demo", "sa", "");
      // An empty statement is not run; the status prompts for a table instead.
      submit("");
      assertEquals("Double click on table name in list to view it", applet.statusLabel.getText());

      submit("SELECT * FROM NOSUCH");
      assertTrue(applet.displayText.getText().startsWith(" *** Exception ***\nSQLState: 42S02"));
      // A failing query opens no result window.
      assertTrue(resultTables().isEmpty());
   }

   @Test
   void browseTableByClicks()
   {
      connect("jdbc:easysoft:demo", "sa", "");
      // The arguments are when 0, modifiers 0, x 1, y 1 and click count 0. Entering the list only
      // changes the status hint.
      applet.tableList.dispatchEvent(new MouseEvent(applet.tableList, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
      assertEquals("Double click to view records in table", applet.statusLabel.getText());

      applet.tableList.setSelectedValue("\"T\"", false);
      // A click count of 1 fills the SQL field from the selected name without running it.
      applet.tableList.dispatchEvent(new MouseEvent(applet.tableList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
      assertEquals("SELECT * FROM \"T\"", applet.sqlText.getText());
      assertTrue(resultTables().isEmpty());

      // A click count of 2 runs the query and appends the run log to rowList.
      applet.tableList.dispatchEvent(new MouseEvent(applet.tableList, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
      assertEquals(2, resultTables().get(0).getRowCount());
      assertTrue(applet.rowList.getText().endsWith(
            "\nRunning query: SELECT * FROM \"T\"\nQuery execution - Success with Result set"));
   }

   @Test
   void schemaBoxRelistsTables()
   {
      connect("jdbc:easysoft:demo", "sa", "");
      // Each click toggles between names qualified with catalog and schema and bare names.
      applet.schemaSelection.doClick();
      assertTrue(applet.listModel.contains("\"DEMO\".\"PUBLIC\".\"T\""));
      assertFalse(applet.listModel.contains("\"T\""));

      applet.schemaSelection.doClick();
      assertTrue(applet.listModel.contains("\"T\""));
   }

   @Test
   void disconnectClosesAndClears() throws Exception
   {
      connect("jdbc:easysoft:demo", "sa", "");
      // The reference is kept so that the connection's state can be checked after disconnect.
      Connection open = applet.con;
      applet.disconnectButton.doClick();
      assertTrue(open.isClosed());
      assertTrue(applet.listModel.isEmpty());
      assertEquals("", applet.rowList.getText());
      assertEquals("Enter a URL and click on Connect...", applet.statusLabel.getText());
   }

   @Test
   void scriptedRunShowsRows()
   {
      // run works from the url and query fields and the user field, without buttons. It writes
      // each row as values followed by ", " on one line.
      applet.url = "jdbc:easysoft:demo";
      applet.query = "SELECT * FROM T ORDER BY ID";
      applet.userText.setText("sa");
      applet.run();
      assertEquals("1, a, \n2, null, \n", applet.rowList.getText());
      assertEquals("Run complete", applet.displayText.getText());

      // "tables" goes to the database as SQL and fails with a state in class 42.
      applet.query = "tables";
      applet.run();
      assertTrue(applet.displayText.getText().startsWith(" *** Exception ***\nSQLState: 42"));
   }

   @Test
   void pageLeavingClosesConnection() throws Exception
   {
      connect("jdbc:easysoft:demo", "sa", "");
      Connection open = applet.con;
      // stop then destroy, the order the host window uses when it closes.
      applet.stop();
      applet.destroy();
      assertTrue(open.isClosed());
   }
}
