/*
 * Runs a configurable SQL query from an applet and shows the rows as text. init reads the optional
 * query and jdbcUrl parameters and builds a status area (textA) and a result area (textR). start
 * launches a worker thread whose run builds a separate logon window. Its Connect button calls
 * buttonConnect, which opens a connection, runs the query through doTask and reports any failure
 * through setError. run needs textA from init, and the connection code reads the user and password
 * fields that run creates.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class QueryApplet extends JApplet implements Runnable {

    /**
     * Set by start and cleared only by setError, so the worker stays set after run returns. No new
     * thread starts until an error has been reported.
     */
    private Thread    worker;
    /**
     * textA is the status line and textR holds the query output. The null checks in init keep a
     * repeated init from adding duplicate areas.
     */
    private JTextArea textA = null,
                      textR = null;
    private String    message = "Initializing";
    private JTextArea displayText;
    private JLabel urlLabel;
    private JTextField urlText;
    private JLabel userLabel;
    private JTextField userText;
    private JLabel pwdLabel;
    private JPasswordField pwdText;
    private JButton connectButton;
    private JFrame frame;
    private String jdbcUrl = "";
    private JScrollPane scrollableTextA; 
    private JScrollPane scrollableTextR; 
    /**
     * Default URL, replaced in init by a non-empty jdbcUrl parameter.
     */
    public String  url = "jdbc:easysoft:";
    /**
     * Passed unchanged to executeQuery unless a non-empty query parameter replaces it.
     */
    public String  query = "tables";

    /**
     * Synchronized with setError on the applet, so checking and setting worker cannot interleave
     * with clearing it.
     */
    public synchronized void start() {
        if (worker == null) {
            message = "Connecting to database";
            worker = new Thread(this);
            worker.start();
        }
    }

    public void init() {
      String paramPassedQuery = "";
//
// See if the query is passed in. If not set to default of tables
//
      try {  
          // Any exception is ignored, and a null or empty result keeps the default.
          paramPassedQuery =   this.getParameter("query");
      } catch (Exception e) {
      }
      if (paramPassedQuery != null && !paramPassedQuery.equals("")) {
           query = paramPassedQuery;
      }
//
// See if  jdbcURL is passed in. If not set to default of jdbc:easysoft
//
        try {
            jdbcUrl =  getParameter("jdbcUrl");
            
        } catch (Exception e) {
        }
        if (jdbcUrl != null && !jdbcUrl.equals("")) {
            url = jdbcUrl;

        }

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout(5, 5));
        if (textA == null) {
            textA = new JTextArea(message); 
            textA.setRows(2);
            textA.setEditable(false);
            scrollableTextA = new JScrollPane(textA);
            p.add(scrollableTextA, "North");
            
        }
        if (textR == null) {
            textR = new JTextArea("");
            textR.setEditable(false);
            scrollableTextR = new JScrollPane(textR);
            p.add(scrollableTextR, "Center");
           
        }
        getContentPane().add(p);
    }

 /**
  * Only builds and shows the logon window, then returns. The connection work happens later on the
  * button's event thread.
  */
 public void run() {
     JPanel     top, left, center, right; 
     
     textA.setText("Getting logon information");
    	try {  
    	    displayText = new JTextArea(6, 40);
    	    frame = new JFrame("Result Set");
            frame.setSize(450, 125);
            urlLabel  = new JLabel("URL:");
            // Read-only, so the target URL can only come from the applet parameter.
            urlText = new JTextField(url);
            urlText.setFont(new Font("dialog",Font.BOLD, 12));
            urlText.setEditable(false);
            userLabel  = new JLabel("Logon User:");
            userText = new JTextField("");
            userText.setFont(new Font("dialog",Font.BOLD, 12));
            pwdLabel  = new JLabel("Login PWD:");
            pwdText = new  JPasswordField("");
            pwdText.setFont(new Font("dialog",Font.BOLD, 12));
            connectButton = new JButton("Connect");
            connectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    buttonConnect();
                } 
            });
            top = new JPanel();
            this.getContentPane().setLayout(new BorderLayout(5,5));
	    top.setLayout(new BorderLayout(5,5));
	    left   = new JPanel();
            center = new JPanel();
            right = new JPanel();
       	    top.add(left,  "West");
       	    top.add(center, "Center"); 
       	    top.add(right, "East");
	    // Three rows per column keep each label beside its field; the single button fills the
	    // first row of the right column.
	    left.setLayout(new GridLayout(3,1,5,5));
	    center.setLayout(new GridLayout(3,1,5,5));
	    right.setLayout(new GridLayout(3,1,5,5)); 
	    left.add(urlLabel);
	    left.add(userLabel);
	    left.add(pwdLabel);
	    center.add(urlText);
	    center.add(userText);
	    center.add(pwdText);
	    right.add(connectButton);
	    frame.getContentPane().add(top);
	    frame.setVisible(true);
	
        } catch (Exception e) {
            e.printStackTrace();
    	
        }
    
    }
    


    /**
     * Loading the driver class by name is what makes it available to DriverManager. A lookup
     * failure is rethrown as an SQLException carrying the cause's text.
     */
    public Connection getJOBConnection() throws SQLException {
        Connection conn;
        Properties prop = null;
        String logonUser = "";
        String logonPassword = "";
        try {
            Class.forName("easysoft.sql.jobDriver").newInstance();
        }
        catch (Exception e) {
            throw new SQLException(
	        "Can't find Database driver class: " + e); 
        }
        prop = new Properties();
        logonUser =  userText.getText();
        if (logonUser != null) {
            // The user and password reach the driver as the logonuser and logonpassword connection
            // properties, not as URL parts.
            prop.put("logonuser",logonUser);
        }
        logonPassword =  new String(pwdText.getPassword());
        if (logonPassword != null) {
            prop.put("logonpassword",logonPassword);
        }  
        textA.setText("Connecting");  
        conn = DriverManager.getConnection(
            url , prop);
        return conn;
        
    }

    /**
     * Each value is read with getString and followed by ", ", so a row (1, "a") becomes "1, a, "
     * plus a newline. A null value is appended as the text null.
     */
    public void doTask(Connection conn) throws SQLException {
        String  rowset = "";
        String  asciiRow = "";
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(query);
            ResultSetMetaData meta = rs.getMetaData();
            int        noCol = meta.getColumnCount();
            int ii = 1;
            // Get the column values
            while ( rs.next() ) {
                asciiRow = "";
                for (ii = 1; ii <= noCol; ii ++) {
                    asciiRow = asciiRow + rs.getString(ii) + ", ";
                }
                rowset = rowset + asciiRow + "\n"; 
            }
            textR.setText(rowset);
            // Close the ResultSet
            rs.close();
            // Close the Statement
            stmt.close();
        } finally {
            // Close the Connection, also when the query fails
            conn.close();
        }
        textA.setText("Run complete");
    }
    
    /**
     * Clearing worker lets a later start call launch a fresh thread and logon window.
     */
    synchronized void setError(String s) {
        textA.setText(s);
        worker = null;
        repaint();
    }
    
    private void buttonConnect() {
        Connection conn;
        // The logon window is hidden before connecting, so it stays hidden even if the connection
        // fails.
        frame.setVisible(false);
        try {
            conn = getJOBConnection();
            doTask(conn);
        } catch (Exception e) {
            // Every failure, whether driver lookup, connection or query, ends up on the status
            // line as its message text.
            setError(e.getMessage());
        }    
        	
    }
}
