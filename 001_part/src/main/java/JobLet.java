import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

// ----------------------------------------------------------------------------------
// - Class Name = JobLet
// ----------------------------------------------------------------------------------
public class JobLet extends JApplet
{
   private TextArea      textA     = null;
   private TextArea      textR     = null;
   private String        message   = "Initializing";
   public  String        url       = "jdbc:easysoft:";
   public  String        query     = "tables";
   String                jdbcUrl   = "jdbc:easysoft:";
   URL                   hostUrl;
   String                hostString= "demo.vendor.example";
   Connection            con;
   JLabel                urlLabel;
   public JTextField     urlText;
   JButton               connectButton;
   JLabel                sqlLabel;
   public JTextField     sqlText;
   JLabel                userLabel;
   public JTextField     userText;
   JLabel                pwdLabel;
   public JPasswordField pwdText;
   JButton               submitButton;
   JLabel                tableLabel;
   JLabel                outputLabel;
   JList                 tableList;
   public JTextArea      rowList;
   JLabel                statusLabel;
   JButton               disconnectButton;
   public JTextArea      displayText;
   DefaultListModel      listModel;
   JScrollPane           scrollableText;
   JScrollPane           scrollableList;
   JScrollPane           scrollableRowList;
   JCheckBox             schemaSelection;
   Font                  font;
   String                quoteString = "";


   // ----------------------------------------------------------------------------------
   // - Method Name = start
   // ----------------------------------------------------------------------------------
   public synchronized void start()
   {
      message = "Connecting to database";
      try
      {
         // The driver class is loaded again every time the applet starts. A failure is reported
         // through setError instead of being thrown.
         Class.forName("easysoft.sql.jobDriver").newInstance();
      } catch (Exception e) {
         setError("Can't find Database driver class: " + e.getMessage());
      }

   } // End Method start()


   // ----------------------------------------------------------------------------------
   // - Method Name = init
   // ----------------------------------------------------------------------------------
   public void init()
   {

      try
      {

         String jdbcuserurl = "";

         // Here we look for a nondefault URL in the applet parameter "jdbcUrl"
         try {
            jdbcuserurl = getParameter("jdbcUrl");
         } catch (Exception e) { }

         // getParameter returns null when the parameter is absent, and then the default jdbcUrl is
         // kept.
         if (jdbcuserurl != null) {
            jdbcUrl = jdbcuserurl;
         }

         // Here we look for a nondefault font in the applet parameter "font"
         try {

            String fontType = getParameter("font");
            // The chosen font is stored in the font field. ResultTable and MyTableModel read it
            // for result windows and the display check.
            if (fontType != null)
               setFont(font = new Font(fontType, Font.BOLD, 12));
            else
               setFont(font = new Font("Monospaced", Font.ITALIC, 12));

         } catch (Exception e) { }

         displayText = new JTextArea(6, 40);
         displayText.setEditable(false);

         statusLabel      = new JLabel("Enter a URL and click on Connect...");
         // Loading the driver classes here registers them with DriverManager before any Connect
         // press.
         loadDrivers();

         // The first label and text boxes is for the URL
         urlLabel = new JLabel("URL:");
         urlText  = new JTextField(jdbcUrl); 
         urlText.setFont(new Font("dialog", Font.BOLD, 12));

         // The second label and text boxes is for the Userid
         userLabel = new JLabel("Logon User:");
         userText  = new JTextField("");
         userText.setFont(new Font("dialog", Font.BOLD, 12));

         // The third label and text boxes is for the Password
         pwdLabel = new JLabel("Login PWD:");
         pwdText  = new JPasswordField(""); 
         pwdText.setFont(new Font("dialog", Font.BOLD, 12));

         // The Connect Button is used to connect to a JDBC URL
         connectButton = new JButton("Connect");
         connectButton.addActionListener(new java.awt.event.ActionListener() {  public void actionPerformed(ActionEvent e) { buttonConnect(); }  });

         sqlLabel = new JLabel("SQL:");
         sqlText  = new JTextField(""); 

         // To submit the SQL statement
         submitButton = new JButton("Submit");
         submitButton.addActionListener(new java.awt.event.ActionListener() {  public void actionPerformed(ActionEvent e) { buttonSubmit(); }  });

         // To process the table selection
         tableLabel = new JLabel("Tables");
         // The trailing spaces widen the label's preferred size in the panel's NORTH slot.
         outputLabel = new JLabel("Results                            ");
         listModel = new DefaultListModel();
         tableList = new JList(listModel);
         scrollableList = new JScrollPane(tableList);

         rowList = new JTextArea();
         // Line wrap keeps long query and status lines inside the visible width.
         rowList.setLineWrap(true);
         rowList.setEditable(false);
         scrollableRowList = new JScrollPane(rowList); 

         scrollableText = new JScrollPane(displayText);

         disconnectButton = new JButton("Disconnect");
         disconnectButton.addActionListener(new java.awt.event.ActionListener() {  public void actionPerformed(ActionEvent e) { buttonDisconnect(); }  });

         // The top panel will have the text and buttons
         JPanel p = new JPanel();

         // The Middle panel will have the list and the result
         JPanel p1 = new JPanel();

         // Container
         getContentPane().setLayout(new BorderLayout(5, 5));
         getContentPane().add(p,                 BorderLayout.NORTH);
         getContentPane().add(p1,                BorderLayout.CENTER);
         getContentPane().add(scrollableText,    BorderLayout.SOUTH);
 
         // Top panel organisation
         p.setLayout(new BorderLayout(5, 5));
         JPanel p2 = new JPanel();
         JPanel p3 = new JPanel();
         JPanel p4 = new JPanel();

         //  left - east - and centre tops
         p.add(p2,  BorderLayout.WEST);
         p.add(p3,  BorderLayout.CENTER);
         p.add(p4,  BorderLayout.EAST);

         // panel organisation
         p2.setLayout(new GridLayout(4, 1, 5, 5));
         p3.setLayout(new GridLayout(4, 1, 5, 5));
         p4.setLayout(new GridLayout(3, 1, 5, 5));

         // left panel text
         p2.add(urlLabel);
         p2.add(userLabel);
         p2.add(pwdLabel);
         p2.add(sqlLabel);

         // centre panel texts
         p3.add(urlText);
         p3.add(userText);
         p3.add(pwdText);
         p3.add(sqlText);

         // east panel buttons
         p4.add(connectButton);
         p4.add(disconnectButton);
         p4.add(submitButton);

         // Organize the Middle Panel components
         p1.setLayout(new BorderLayout(5, 5));
         JPanel p5 = new JPanel();
         JPanel p6 = new JPanel();
         p1.add(p5,  BorderLayout.CENTER);
         p1.add(p6,  BorderLayout.EAST);
         p5.setLayout(new BorderLayout(5, 5));
         p6.setLayout(new BorderLayout(5, 5));

         schemaSelection = new JCheckBox("Display Catalog and Schema", false);
         schemaSelection.addActionListener(new java.awt.event.ActionListener() {  public void actionPerformed(ActionEvent e) { buttonSchema(); }  });

         p5.add(tableLabel, BorderLayout.NORTH);
         p6.add(outputLabel, BorderLayout.NORTH);
         p5.add(scrollableList, BorderLayout.CENTER);
         p5.add(schemaSelection, BorderLayout.SOUTH);
         p6.add(scrollableRowList, BorderLayout.CENTER);
         p6.add(statusLabel, BorderLayout.SOUTH);

         // Action listeners
         tableList.addMouseListener(new java.awt.event.MouseAdapter() {  public void mouseEntered(MouseEvent e) { tableList_mouseEntered(e); }  });
         tableList.addMouseListener(new java.awt.event.MouseAdapter() {  public void mouseClicked(MouseEvent e) { tableList_mouseClicked(e); }  });
      } catch (Exception e ) { e.printStackTrace();  }

   } // End Method: init()


   // ----------------------------------------------------------------------------------
   // - Method Name = run
   // ---------------------------------------------------------------------------------- 
   public void run()
   {
      try {
         Connection con = getJOBConnection();
         doTask(con);
      } catch (SQLException e ) { showExceptionChain(e); }

   } // End Method: run()


   // ----------------------------------------------------------------------------------
   // - Method Name = getJOBConnection
   // ---------------------------------------------------------------------------------- 
   public Connection getJOBConnection()
          throws SQLException
   {
      try {
         Class.forName("easysoft.sql.jobDriver").newInstance();
      } catch (Exception e) {
         throw new SQLException("Can't find Database driver class: " + e);
      }

      Connection con = null;

      Properties properties = new Properties();
      // Empty user or password fields add no property at all, rather than an empty one.
      if (userText.getText().length() > 0) {
          properties.put("logonuser", userText.getText());
      }

      if (pwdText.getPassword().length > 0) {
          // getPassword returns a char array, so it is turned into a String for the property.
          properties.put("logonpassword", new String(pwdText.getPassword()));
      }

      con = DriverManager.getConnection(url, properties);

      // First show any warnings we get
      SQLWarning warning = con.getWarnings();
      showWarnings(warning);

      return con;
   } // End Method: getJOBConnection()


   // ----------------------------------------------------------------------------------
   // - Method Name = doTask
   // ---------------------------------------------------------------------------------- 
   public void  doTask(Connection con)
           throws SQLException
   {

      try {
         Statement stmt = con.createStatement();
         ResultSet rs = stmt.executeQuery(query);
         // Let's find out the structure of the result...

         ResultSetMetaData rsm = rs.getMetaData();
         int colNum = rsm.getColumnCount();
         String rowset = "";
         String asciiRow = "";
         while (rs.next()) {
             asciiRow = "";
             // Convert row to comma separated string
             for (int i = 1; i <= colNum; i++) {
                 // Every value is followed by ", ", including the last. A row (1, a) becomes "1, a,
                 // ". Null values print as "null".
                 asciiRow = asciiRow + rs.getString(i) + ", ";
             }

             // Convert query rowset to multiline string
             rowset = rowset + asciiRow + "\n";
         }

         rowList.setText(rowset);

         stmt.close();
      } finally {
         // The connection is closed also when the query fails
         con.close();
      }
      displayText.setText("Run complete");

   } // End doTask Method


   // ----------------------------------------------------------------------------------
   // - Method Name = setError 
   // ---------------------------------------------------------------------------------- 
   synchronized void setError(String mess)
   {
      // A null message is replaced by a fixed text so the area always shows something.
      if (mess != null) {
          displayText.setText(mess);
      }
      else {
         displayText.setText("Null Message");
      }
      repaint();

   } // End setError Method


   // ----------------------------------------------------------------------------------
   // - Method Name = loadDrivers 
   // ---------------------------------------------------------------------------------- 
   void loadDrivers()
   {
      String[] driverlist =
           { "easysoft.sql.jobDriver" };

      // The above can have as many class names you need

      for (int i = 0; i < driverlist.length; i++)
      {
           // A driver that fails to load is only logged, so the remaining names are still tried.
           try {
                // The driver registers itself 
                Class.forName(driverlist[i]).newInstance();
           } catch (Exception e) {
                  System.out.println("failed. Error=" + e);
           }
      }

   } // End loadDriver Method


   // ----------------------------------------------------------------------------------
   // - Method Name = tableList_mouseEntered - put hint
   // ---------------------------------------------------------------------------------- 
   void tableList_mouseEntered(MouseEvent e)
   {
      if (con != null)
         statusLabel.setText("Double click to view records in table");

   } // End tableList_mouseEntered Method


   // ----------------------------------------------------------------------------------
   // - Method Name = tableList_mouseClicked
   // ---------------------------------------------------------------------------------- 
   void tableList_mouseClicked(MouseEvent e)
   {
      if (con != null)
          if (tableList.getSelectedValue() != null)
          {
              // The list entry already carries its quotes and optional catalog/schema prefix, so
              // it is used as the table name unchanged. A single click only fills the SQL box. A
              // click count of exactly 2 also runs it.
              sqlText.setText("SELECT * FROM " + tableList.getSelectedValue());
              if (e.getClickCount() == 2)
                  runQuery();
          }

   } // End tableList_mouseClicked Method


   // ----------------------------------------------------------------------------------
   // - Method Name = runQuery('Double click on table name') View record in table
   // ---------------------------------------------------------------------------------- 
   public void runQuery()
   {
      Statement stmt = null;
      try {
          stmt = con.createStatement();
          displayText.setText("");

          rowList.append("\nRunning query: " + sqlText.getText());
          // If the next call returns true, then
          // a result set is returned
          // otherwise, the update count is returned
          // hence the 'false' value returned here
          // means that the update count
          // is returned
          boolean isResultSet = stmt.execute(sqlText.getText());

          // A false result means an update count was returned. Nothing is appended to rowList in
          // that case.
          if (isResultSet)
          {  
             // Get and display the ResultSet
             ResultSet rs = stmt.getResultSet();

             if (rs != null)
             {
                rowList.append("\nQuery execution - Success with Result set");

                // Open a new window to view the rs
                new ResultTable(rs);

                // ResultTable has already copied up to 500 rows into its model, so the result set
                // can be closed here. The window reads only the copied data.
                rs.close();
             }
             else 
                rowList.append("\nQuery execution - Success");
          }

          stmt.close(); 
      } catch (Exception e) {
            // Display the error
            displayText.setText(e.toString());
            e.printStackTrace();
            // Closing the statement also closes its result set
            try {
                 if (stmt != null) stmt.close();
            } catch (SQLException ex) { }
      }

   } // End runQuery Method


   // ----------------------------------------------------------------------------------
   // - Method Name = getDbInfo
   // ---------------------------------------------------------------------------------- 
   public String getDbInfo() {
      try {
         DatabaseMetaData meta = con.getMetaData();
         // For database that does not allow special identifiers like special characters
         quoteString = meta.getIdentifierQuoteString();
         return 
              "JDBC Driver Name:      : " + meta.getDriverName() + "\n" +
              "JDBC Driver Version:           " + meta.getDriverVersion() + "\n" +
              "URL:                    " + meta.getURL() + "\n" +
              "User Name:               " + meta.getUserName() + "\n" +
              "Database Product Name:    " + meta.getDatabaseProductName() + "\n" +
              "Database Product Version: " + meta.getDatabaseProductVersion() + "\n";
      }
      catch (Exception ex) {
         // On failure, the exception message becomes the info text shown in rowList.
         return ex.getMessage();
      }

   } // End getDbInfo Method


   // ----------------------------------------------------------------------------------
   // - Method Name = buttonSubmit (Run this Query)
   // ---------------------------------------------------------------------------------- 
   public void buttonSubmit()
   {
      Statement stmt = null;
      try
      {
         if (con == null)
         {
            statusLabel.setText("Press connect button first");
         }
         else
         {
            displayText.setText("");
            stmt = con.createStatement();
            // The statement is created before this check, so it must be closed before the early
            // return.
            if (sqlText.getText().equals(""))
            {
                statusLabel.setText("Double click on table name in list to view it");
                stmt.close();
                return;   
            }

            boolean isResultSet = stmt.execute(sqlText.getText());

            if (isResultSet)
            {
               rowList.append("\nRunning query: " + sqlText.getText());

               // Get and display the ResultSet
               ResultSet rs = stmt.getResultSet();

               if (rs != null)
               {
                  rowList.append("\nQuery execution - Success with Result set");
                  new ResultTable(rs);
                  // The model copied the rows in the constructor, so closing the result set does
                  // not empty the window.
                  rs.close();
               }
               else 
                   rowList.append("\nQuery execution - Success");
            }
            stmt.close(); 
         }
     } catch (SQLException ex) {  
          showExceptionChain(ex);
          ex.printStackTrace();
          try {
               if (stmt != null) stmt.close();
          } catch (SQLException e) { }
     }

  } // End buttonSubmit Method


  // ----------------------------------------------------------------------------------
  // - Method Name = buttonConnect (Button press)
  // ---------------------------------------------------------------------------------- 
  public void buttonConnect()
  {

     // Only one connection is held at a time. Connect is refused until Disconnect clears con.
     if (con != null) {
         statusLabel.setText("Press disconnect button first");
     }
     else {
          try {

               displayText.setText("");
               statusLabel.setText("Connecting...");
               String urlString = urlText.getText();
               String scheme = urlString;
               if (urlString.length() >= 26)
               {
                  // Only the ten characters at positions 16 to 25 are compared, so a URL needs at
                  // least 26 characters to be checked.
                  scheme = urlString.substring (16, 26);
               }

               if (scheme.equals("appletHost")) 
               {
                   Properties properties = new Properties();
                   // The appletHost branch differs from the plain branch only in this extra
                   // property, which carries hostString to the driver.
                   properties.put("appletHost", hostString);

                   if (userText.getText().length() > 0) 
                       properties.put("logonuser", userText.getText());
                   if (pwdText.getPassword().length > 0) 
                       properties.put("logonpassword", new String(pwdText.getPassword()));
                   con = DriverManager.getConnection(urlText.getText(), properties);
               }
               else
               {
                   Properties properties = new Properties();
                   if (userText.getText().length() > 0) 
                       properties.put("logonuser", userText.getText());
                   if (pwdText.getPassword().length > 0) 
                       properties.put("logonpassword", new String(pwdText.getPassword()));
                   con = DriverManager.getConnection(urlText.getText(), properties);
               }

              // First show any warnings we get
              SQLWarning warning = con.getWarnings();
              showWarnings(warning);

              // Retrieve meta data
              DatabaseMetaData meta      = con.getMetaData();

              // For database that does not allow special identifiers like special characters
              quoteString = meta.getIdentifierQuoteString();

              statusLabel.setText("Connected");
              // Lets clear any previos listModel
              while (listModel.getSize() > 0)
                 listModel.removeElementAt(0);
              // Show the database info in the textarea
              rowList.setText(getDbInfo());

              ResultSet rs =
              meta.getTables(null, null, "%", null);

              //"Table_cat","Table_schem","Table_name","Table_Type"
              addResultstoList(rs, tableList, "TABLE_NAME");
              rs.close();
         }

         catch (SQLException ex) {  
              showExceptionChain(ex);
              ex.printStackTrace();
              statusLabel.setText("Enter a URL and click on Connect...");
              // Resetting con lets Connect be pressed again after a failure. A connection that
              // opened before the failure is closed first.
              try {
                   if (con != null) con.close();
              } catch (SQLException e) { }
              con = null;
          }
    }

  } // End buttonConnect Method


  // ----------------------------------------------------------------------------------
  // - Method Name = buttonDisconnect 
  // ---------------------------------------------------------------------------------- 
  public void buttonDisconnect()
  {

     // Lets clear any previos listModel
     while (listModel.getSize() > 0)
        listModel.removeElementAt(0);

     try {
          if (con != null) {
              con.close();
              // con is cleared only after close succeeds. If close throws, con stays set and
              // Connect keeps asking for a disconnect.
              con = null;
              statusLabel.setText("Enter a URL and click on Connect...");
              displayText.setText("");
              rowList.setText("");
          }

     } catch (SQLException ex) {  
         showExceptionChain(ex);
         ex.printStackTrace();
     }

  } // End - buttonDisconnect Method

  // ----------------------------------------------------------------------------------
  // - Method Name = buttonSchema 
  // ---------------------------------------------------------------------------------- 
  public void buttonSchema()
  {
     // Toggling the checkbox rebuilds the whole list, so every entry is rebuilt with or without
     // the catalog/schema prefix. Errors leave the list as far as it got and show the error.
     if (con != null) {
         try {
              DatabaseMetaData meta = con.getMetaData();

              // Lets clear any previos listModel
              while (listModel.getSize() > 0) {
                 listModel.removeElementAt(0);
              }
              ResultSet rs  =
              meta.getTables(null, null, "%", null);
              // Add the table list to the listModel
              addResultstoList(rs,tableList, "TABLE_NAME");
              rs.close();

         } catch (Exception ex) {
              displayText.setText(ex.toString());
              ex.printStackTrace();
         }
     }

  } // End - buttonSchema Method

  // ----------------------------------------------------------------------------------
  // - Method Name = destroy 
  // ---------------------------------------------------------------------------------- 
  public void destroy()
  {
      try {
           if (con != null)
           {
               con.close();
               con = null;
           }
      } catch (Exception e) {
           displayText.setText(e.toString());
           e.printStackTrace();
      }

  } // End destroy Method

  // ----------------------------------------------------------------------------------
  // - Method Name = addResultstoList 
  // ---------------------------------------------------------------------------------- 
  private void addResultstoList(ResultSet rs, JList list, String colName)
  {
     StringBuffer sb = new StringBuffer(500);

     try {
          while (rs.next())
          {
             sb.setLength(0);
             // Columns 1, 2 and 3 of DatabaseMetaData.getTables are TABLE_CAT, TABLE_SCHEM and
             // TABLE_NAME.
             String catalog = rs.getString(1);   // table_cat = catalog (String)
             String schema  = rs.getString(2);   // table_schem= schema (String)
              
             if (schemaSelection.isSelected()) {
           
               if (catalog == null)
                   catalog = "";   
               // An empty or null catalog adds no prefix, so the name never starts with a bare
               // ".". The same rule applies to the schema below.
               if (!catalog.equals(""))
                   catalog = quoteString + catalog + quoteString + ".";

               if (schema == null)
                   schema = "";
               if (!schema.equals(""))
                   schema  = quoteString + schema + quoteString + ".";
               
             }
             else {
                 catalog = ""; 
                 schema = ""; 
             }

             // The table name is always wrapped in quoteString, even when the checkbox is off.
             // With quote " and catalog C, schema S, table T, the result is "C"."S"."T" when
             // checked and "T" when unchecked.
             sb.append(catalog + schema + quoteString + rs.getObject(3) + quoteString);
             listModel.addElement(sb.toString());
          }
     } catch (Exception ex) {
            displayText.setText(ex.toString());
            ex.printStackTrace(); 
     }

  } // End addResultstoList Method

  // ----------------------------------------------------------------------------------
  // - Method Name = setUrl 
  // ---------------------------------------------------------------------------------- 
  void setUrl(String urlString)
  {
     if (urlText != null) 
         urlText.setText(urlString);

  } // End setUrl Method


  // ----------------------------------------------------------------------------------
  // - Method Name = showExceptionChain 
  // ---------------------------------------------------------------------------------- 
  private boolean showExceptionChain(SQLException e)
  {
     boolean bException = false;
     String output = "";

     if (e != null)
     {
        output = " *** Exception ***\n";
        bException = true;

        // Walks the getNextException chain, so every chained error is shown, not only the first.
        while (e  != null)
       {
          output += "SQLState: "  + e.getSQLState() + "\n";
          output += "Message:  "  + e.getMessage() + "\n";
          output += "Vendor:   "  + e.getErrorCode() + "\n\n";
          e = e.getNextException();
       }

    }

    // This replaces the text area contents. A null argument clears it to an empty string and
    // returns false.
    displayText.setText(output);
    return bException;

  } // End showExceptionChain Method


  // ----------------------------------------------------------------------------------
  // - Method Name = showWarnings 
  // ---------------------------------------------------------------------------------- 
  private boolean showWarnings(SQLWarning e)
          throws SQLException
  {
      boolean bException = false;
      String output = "";

      if (e != null)
      {
         output = "\n *** Warnings ***\n";
         bException = true;

         while (e  != null)
         {
              output += "SQLState: "  + e.getSQLState() + "\n";
              output += "Message:  "  + e.getMessage() + "\n";
              output += "Vendor:   "  + e.getErrorCode() + "\n\n";
              e = e.getNextWarning();
         }
      }
      
      // This overwrites displayText. A connection with no warnings leaves the area empty and
      // returns false.
      displayText.setText(output);
      return bException;

  } // End showWarnings Method


  // ----------------------------------------------------------------------------------
  // (Inner) Class ResultTable 
  // ---------------------------------------------------------------------------------- 
  class ResultTable
  {
     JFrame frame;

     ResultTable(ResultSet rs)
              throws SQLException
     {
         // Open up another frame that has a JTable in it
         frame = new JFrame("Result Set");
         // Every result set opens its own new frame. Earlier frames stay open.
         frame.setSize(450,200);
         // The outer applet is passed in so the model can read its font and report errors through
         // showExceptionChain.
         MyTableModel mytablemodel = new MyTableModel(JobLet.this, rs);

         // Create a table 
         JTable table = new JTable(mytablemodel);
         if (font != null)
            table.setFont(font);          

         // Create the scroll pane and add the table to it. 
         JScrollPane scrollPane = new JScrollPane(table);

         frame.getContentPane().add(scrollPane);

         frame.setVisible(true);

     } // End constructor
  } // End classResultTable


  // ----------------------------------------------------------------------------------
  // INNER CLASS -MyTableModel
  // ---------------------------------------------------------------------------------- 
  static class MyTableModel extends AbstractTableModel
  {
     ResultSet rs;
     int columns;
     int rows;
     String colNames[];    // column names
     ArrayList[] data;             // Data values
     private JobLet outer=null;  

     // The Constructor
     MyTableModel (JobLet applet,ResultSet rs_) 
                   throws SQLException
     {
          outer = applet;     
          rs = rs_;
          ResultSetMetaData rsmd  = rs.getMetaData();
          // Number of columns
          columns = rsmd.getColumnCount();

          colNames = new String[columns];

          // Get the column names
          data = new ArrayList[columns];
          for (int i = 0; i < columns; i++)
          {
             // Result set columns are numbered from 1, while the arrays start at 0.
             colNames[i] = rsmd.getColumnName(i + 1);
             data[i] = new ArrayList();             
          }

          // Lets get all the data and place it all
          // in the data array 

              // Get number of rows
              rows = 0;
              int row = 0;
              // This caps the rows copied into one result window.
              int limit = 500;             

              try {
                     while (rs.next())
                     {
                        // The limit is checked after next() has advanced, so at most 500 rows are
                        // stored. The 501st row is fetched but dropped.
                        if (row >= limit)
                            break;

                        for (int i = 0; i < columns; ++i)
                        {
                            String val = rs.getString(i+1);
                            if (val == null) {
                                // Null values are stored as empty strings so getValueAt can call
                                // length() without a null check.
                                data[i].add ("");
                            } else {
                                data[i].add (val); 
                            }
                        }

                        row++;
                     }
                     // rows is set only after the loop finishes. If a SQLException ends the loop
                     // early, getRowCount stays 0, even though some values may already be in data.
                     rows = row;
                } catch (SQLException e1) { 
                    applet.showExceptionChain(e1); 
                }

     } // The Constructor 

     // We must have these and override AbstractTableModel to work
     public int getColumnCount() { return columns; }
     public String getColumnName(int i) { return colNames[i]; }
     public int getRowCount() { return rows; }
     public Object getValueAt(int rowNr, int colNr) 
     { 
         // data is column-major: data[colNr] holds one column, and get(rowNr) picks the row within
         // it.
         String newString = (String) data[colNr].get(rowNr);
         int length = newString.length();
         int pos = -1;
         if (outer.font != null)
             pos = outer.font.canDisplayUpTo (newString);  
         if (pos != -1 && pos != length) {
             newString = "Unable to display in current font";
         }
         return newString;
     }

  } // End MyTableModel Class

} // End Class JobLet
