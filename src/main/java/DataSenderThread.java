import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Thread class to manage sending data to the server.
 * @see Thread
 */ 		
public final class DataSenderThread extends Thread 
{

    private ExpenseTracker tracker;
	private StringBuffer postVars;

	/**
	 * Construct a new thread to send the given data to the given email address.
	 * @param data the list of data to send, with each entry being a vector
	 * containing a single row of data.
	 * @param email the email address to send the data to
	 * @param tracker a reference to the main class for this MIDlet - used
	 * in order to display error messages.
	 */	
	public DataSenderThread( Vector data, String email, ExpenseTracker tracker )
	{
		// Error dialogs from run() go through this reference, so it must be set before the thread
		// starts.
		this.tracker = tracker;
		
		// The email and the CSV body are each URL-encoded on their own, so the '&' and '=' that
		// separate the two form fields stay literal.
		this.postVars = new StringBuffer("email=" + urlEncode(email) + "&data=");
		StringBuffer content = new StringBuffer();
		Vector row;
		String cell;
		boolean first;
		for ( Enumeration rowEnum = data.elements(); 
				rowEnum.hasMoreElements();
			)
		{
			row = (Vector)rowEnum.nextElement();
			first = true;
			for ( Enumeration e = row.elements(); 
					e.hasMoreElements();
				)
			{
				cell = e.nextElement().toString();
				// Double quotes become single quotes, so wrapping a field in double quotes below
				// never needs escaping. For example, the row ["Taxi", "5,50"] becomes Taxi,"5,50".
				cell = cell.replace('"', '\'');
				if (cell.indexOf(",") != -1)
				{
					cell = '"' + cell + '"'; 
				}
				// A comma goes only between fields, never before the first one.
				if ( first == false )
				{
					content.append(',');
				}
				content.append(cell);
				first = false;
			}
			// Every row ends with CRLF, including the last. Empty data leaves the data field
			// empty.
			content.append("\r\n");
		}
		this.postVars.append(urlEncode(content.toString()));
		System.out.println(">>"+postVars.toString());
	}
	
	/**
	 * Send the data and email it to the recipient email address using a
	 * server-side PHP script.
	 */	
    public final void run()
    {
    	try
    	{
	        StringBuffer response = new StringBuffer();
	        // String buffer for the response
	        int ch;
	        HttpConnection hc = null;
	        DataInputStream dis = null;
	        DataOutputStream dos = null;
	        
	        // After urlEncode every character is printable ASCII or a %XX escape, so the byte
	        // count here equals the character count sent as Content-Length.
	        byte[] postArray = this.postVars.toString().getBytes();
	        
	        try
	        {
	            hc = (HttpConnection)Connector.open("http://www.tracker-host.example/mtrack.php",Connector.READ_WRITE);
	            // Use POST
	            hc.setRequestMethod(HttpConnection.POST);
	            // URL encoded
        		hc.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
        		hc.setRequestProperty( "Content-Length", Integer.toString( postArray.length ) );
        		hc.setRequestProperty( "Connection", "close");
        		
	            // Get output stream
	            dos = hc.openDataOutputStream();
	            // Write data
	            for ( int i = 0; i < postArray.length; i++ )
	            {
	            	dos.writeByte( postArray[i] );
	            }
	            dos.close();

	            
	            // Open DataInputStream to get data from the server
	            dis = new DataInputStream(hc.openInputStream());
	            // getLength() returns -1 when the server sends no length, and the byte-by-byte
	            // loop below handles that case.
	            int len = (int) hc.getLength(); 
	            if (len > 0) // read if response size is known 
	            { 
	            	byte[] bytes = new byte[len]; 
	        	    dis.read(bytes); 
	                response.append(new String(bytes));
	            }
	            else
	            {
		            while((ch=dis.read())!=-1)
		            {
		                response.append((char)ch);
		            }	            	
	            }
	
	        }
	        catch(Exception e)
	        {
	            	// The finally block still closes the connection after this return.
	            	System.out.println(e.toString());
	            	e.printStackTrace();
	            	this.tracker.showMessage("Connection Error", 
	            			"An error occurred connecting to the network");
	            	return;
	        }
	        finally
	        {
	            // Close streams and connections
	        	try
	        	{
		            if (hc !=null)
		            {
		            	hc.close();
		            }
		            if (dis != null)
		            {
		            	dis.close();
		            }	        		
		            if (dos != null)
		            {
		            	dos.close();
		            }
	        	}
	        	catch(Exception ex)
	        	{
	        		// Close failures are only logged, so they cannot hide the result of the send.
	        		System.out.println(ex.toString());
	            	ex.printStackTrace();
	        	}
	        }
	        
	        // Parse the status code returned by the server
	        int status = 0;
	        try
	        {
	        	// An empty or non-numeric reply counts as status 4. Any number other than 1 to 4,
	        	// including 0, is reported as success.
	        	status = Integer.parseInt(response.toString().trim());
	        }
	        catch(NumberFormatException e)
	        {
	        	System.out.println(e.toString());
	        	e.printStackTrace();
	        	status = 4;
	        }

	        // Display appropriate error message to the user
	        if ( status == 1 )
	        {
	        	this.tracker.showMessage("Error", "Invalid email address specified.");
	        }
	        else if ( status == 2 )
	        {
	        	this.tracker.showMessage("Error", "No data to send");
	        }
	        else if ( status == 3 )
	        {
	        	this.tracker.showMessage("Email Error", "Sorry, an error occurred " +
	        			"while trying to send your email.");
	        }
	        else if ( status == 4 )
	        {
	        	this.tracker.showMessage("Internal Error", "Sorry, an error occurred " +
        			"while trying to send your email.");	        	
	        }
	        else
	        {
	        	this.tracker.showMessage("Data Sent", "Your data has been sent successfully");
	        }
    	}
    	catch(Exception e) { }
    }
    
    /**
     * Encode a string for URL Transmission.
     * @param s the string to URL-encode
     * @return the URL-encoded equivalent of the given string
     */
    private static String urlEncode( String s ) 
    {
        StringBuffer sb = new StringBuffer();
        char[] b = s.toCharArray();
        for ( int i = 0; i < b.length; i++ ) 
        {
            int c;
            if( ( c = b[i] ) > 255 || c < 0 )
            {
            	// Characters outside the 8-bit range have no single byte, so they are sent as '?'
            	c = '?';
            }
            // Only printable ASCII outside the listed codes is copied as is. Everything else is
            // percent-escaped.
            if( c > 31 && c < 127 && c != 36 && c != 38 && c != 43 && c != 44 
            	   && c != 47 && c != 58 && c != 59 && c != 61 && c != 63 && c != 64 
            	   && c != 32 && c != 34 && c != 60 && c != 62 && c != 35 && c != 37 
            	   && c != 123 && c != 125 && c != 124 && c != 92 && c != 94 && c != 126 
            	   && c != 91 && c != 93 && c != 96 ) 
            {
                sb.append( (char) c );
            }
            else 
            {
                // Hex is padded to two digits, so a character with code 10 becomes "%0A".
                String str = Integer.toHexString(c);
                if(str.length() < 2)
                {
                	str = "0" + str;
                }
                str = "%" + str.toUpperCase();
                sb.append( str );
            }
        }
        return sb.toString();
    }
}
