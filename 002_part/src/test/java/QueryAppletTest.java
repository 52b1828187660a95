/*
 * Tests start QueryApplet through AppletHost and poll for the logon window that its worker thread
 * shows, then fill in that window and submit it. The logon window carries the title "Result Set",
 * which is what the poll matches. Components are picked by type and position: the first text field
 * holds the URL, the second the user, and the first button connects. In the applet, the first text
 * area holds messages and the second holds results.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Each test starts QueryApplet through the applet host stand-in, as the README does, against the
// driver stand-in's demo data source, and uses the logon window that its worker thread opens.
class QueryAppletTest
{
   QueryApplet applet;

   @AfterEach
   void closeWindows()
   {
      applet.destroy();
      for (Frame f : Frame.getFrames())
         f.dispose();
   }

   Frame startAndWaitForLogon(String... params) throws Exception
   {
      List<String> args = new ArrayList<String>(List.of("QueryApplet"));
      args.addAll(List.of(params));
      applet = (QueryApplet) AppletHost.start(args.toArray(new String[0]));
      // The loop polls up to 100 times, about ten seconds. The sleep sits in the update clause, so
      // it runs only after a pass that found nothing.
      for (int i = 0; i < 100; i++, Thread.sleep(100))
         for (Frame f : Frame.getFrames())
            if (f.isVisible() && f.getTitle().equals("Result Set"))
               return f;
      // fail always throws; its generic return type lets it stand as the return value.
      return fail("no logon window");
   }

   /**
    * Every match is collected depth-first in component order, including matches nested inside
    * matching containers, so list indexes follow the layout.
    */
   static <T> List<T> all(Container c, Class<T> type, List<T> found)
   {
      for (Component child : c.getComponents()) {
         if (type.isInstance(child))
            found.add(type.cast(child));
         if (child instanceof Container)
            all((Container) child, type, found);
      }
      return found;
   }

   // Fills Logon User, presses Connect, and gives back the message and result areas.
   List<JTextArea> logOn(Frame logon)
   {
      all(logon, JTextField.class, new ArrayList<JTextField>()).get(1).setText("sa");
      all(logon, JButton.class, new ArrayList<JButton>()).get(0).doClick();
      // Connect must hide the logon window before doClick returns.
      assertFalse(logon.isVisible());
      return all(applet.getContentPane(), JTextArea.class, new ArrayList<JTextArea>());
   }

   @Test
   void startOpensLogonWindowWithUrl() throws Exception
   {
      Frame logon = startAndWaitForLogon("query=SELECT 1", "jdbcUrl=jdbc:easysoft:demo");
      JTextField url = all(logon, JTextField.class, new ArrayList<JTextField>()).get(0);
      assertEquals("jdbc:easysoft:demo", url.getText());
      // The URL comes from jdbcUrl and is shown read-only.
      assertFalse(url.isEditable());
      assertEquals("Getting logon information",
            all(applet.getContentPane(), JTextArea.class, new ArrayList<JTextArea>()).get(0).getText());
   }

   @Test
   void connectRunsQueryIntoResultArea() throws Exception
   {
      List<JTextArea> areas = logOn(startAndWaitForLogon(
            "query=SELECT X, CASE WHEN X = 1 THEN 'a' END FROM SYSTEM_RANGE(1, 2)", "jdbcUrl=jdbc:easysoft:demo"));
      assertEquals("Run complete", areas.get(0).getText());
      // The CASE yields NULL for X = 2, which is printed as "null".
      assertEquals("1, a, \n2, null, \n", areas.get(1).getText());
   }

   @Test
   void connectErrorShowsMessage() throws Exception
   {
      List<JTextArea> areas = logOn(startAndWaitForLogon("jdbcUrl=jdbc:easysoft:nosuch"));
      // Only the exception message is shown here, without the SQLState banner that JobLet adds.
      assertEquals("Data source name not found: nosuch", areas.get(0).getText());
   }
}
