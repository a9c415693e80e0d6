/*
 * Runs the extra script commands, choosing a branch from the command id and reading its arguments
 * by position. The receivesms branch keeps one SmsCallback per port in the receivers table and
 * starts an SmsListener only when that port has no callback yet. Later calls for the same port
 * change the callback's template instead. The form branch reads the last form's values, and its
 * send mode builds a sendsms or sendpost command string that goes back through
 * Midlet.instance.processAction. The sendsms and sendpost/sendget branches do the network work and
 * run the success, failure or permission action given in later arguments.
 */
package ir.belvovik.toolkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.AbstractWidget;
import unnamed.Popup;
import unnamed.ScrollPane;
import unnamed.SmsListener;
import unnamed.TaskRunner;

/**
 * Handles the extra commands for receiving and sending SMS,
 * reading and sending form data and sending HTTP requests.
 */
public class ExtraCommand implements CommandHandler{

	/**
	 *  Hashtable which used to store the receivers data. 
	 *  
	 */
	private Hashtable receivers = new Hashtable();
	
	/**
	 * Returns the live port-to-callback table itself, so entries added or changed by other code
	 * show up here.
	 */
	static Hashtable getReceivers(ExtraCommand command) {
		return command.receivers;
	}
	
	@Override
	public  Object execute(String commandId, String[] params) {
		AppConfig config=AppConfig.getInstance();
	if ("receivesms".equals(commandId)) {
			// The port and the flags go through processArg, but the action in params[1] is stored
			// exactly as given.
			String port = Midlet.instance.processArg((params[0]));
			String action = params[1];	
			try {
				boolean stopWhenTrue=false;
				if (params.length > 2) {
					if ("true".equals(Midlet.instance.processArg((params[2])))) {
						stopWhenTrue=true;
					}
				}
				boolean replace=false;
				if (params.length>3){
					if ("true".equals(Midlet.instance.processArg((params[3])))) {
						replace=true;
					}
				}
				// A port that already has a callback gets no second listener; only its template
				// changes.
				SmsCallback callback=(SmsCallback) receivers.get(port);
				if (callback==null){
					callback = new SmsCallback(this,port,action,stopWhenTrue,params);
					receivers.put(port, callback);
					// A port that is not numeric makes parseInt throw, and the catch below runs
					// the failure action.
					SmsListener listener=new SmsListener(Integer.parseInt(port),stopWhenTrue);
					listener.setHandler(callback);
					listener.startWorker();
			}else{
				if (replace){
					callback.template=action;
				}else{
					// Appending keeps the earlier actions: a template "a" followed by action "b"
					// becomes "a;b".
					callback.template+=";"+action;
				}
			}
	            
			} catch (Exception e) {
				e.printStackTrace();
				
				// A SecurityException runs params[6] when it exists; any other failure, or a
				// SecurityException with only six arguments, runs params[5] if present.
				if (params.length > 6 && e instanceof SecurityException) {
					Midlet.instance.processAction(params[6]);
				}else{
					if (params.length > 5) {
						Midlet.instance.processAction(params[5]);
					}
				}
			}
		}else if ("form".endsWith(commandId)){
			// With no last form, nothing happens and the method returns null.
			ScrollPane pane=Midlet.instance.getLastForm();
			if (pane!=null){
				Hashtable values=TransferForm.collectFormValues(pane);
				String mode=Midlet.instance.processArg((params[0]));
				if ("element".equals(mode)){
					if (params.length > 1) {
						Object value=values.get(Midlet.instance.processArg((params[1])));
						// A field the form lacks gives an empty string, so element mode never
						// returns null once a field name is supplied.
						if (value==null){
							value="";
						}else{
							value=value.toString();
						}
						return value;
					}
				}else if ("loadcombo".equals(mode)){
					if (params.length>2){
						TransferForm.setComboItems(pane, Midlet.instance.processArg((params[1])), Midlet.instance.processArg((params[2])));
					}
				}else if ("send".equals(mode)){
					// An empty form sends nothing.
					if (values.size()>0){
						String command=Midlet.instance.processArg((params[1]));
						if ("sms".equals(command) || "http".equals(command)){
							StringBuffer sb=new StringBuffer();
							Enumeration keys=values.keys();
							Object key;
							while (keys.hasMoreElements()){
								key=keys.nextElement();
								// For sms each pair becomes "key=value" plus a newline; for http
								// each value is URL-encoded and followed by "&", e.g. "a=1&b=2&".
								// Pairs come in the Hashtable's enumeration order.
								sb.append(key).append("=");
								if ("sms".equals(command))
									sb.append(values.get(key)).append("\n") ;
								else
									if ("http".equals(command))
										try {
											// If encoding throws, "key=" stays in the buffer with
											// no value.
											sb.append(TaskRunner.urlEncode(values.get(key).toString())).append("&");
										} catch (Exception e) {}
							}
							StringBuffer cmd=new StringBuffer();
							if ("sms".equals(command)){
								// Builds
								// "command:sendsms:<body>:<number>:0:<wait>...:{sent}:{fail}:{permission}",
								// matching sendsms slots [0] message, [1] address, [2] port, [3]
								// popup, [4] success, [5] failure, [6] permission.
								cmd.append("command:sendsms:").append(Midlet.instance.encodeString(sb.toString())).append(":");
								cmd.append(Midlet.instance.processArg((params[2]))).append(":0:");
							}else{
								if ("http".equals(command)){
									// For http the string is "command:sendpost:<data>:<url>:"
									// followed by the shared tail below. This puts the "sent"
									// message at sendpost's slot [3], which is its postback
									// template, "fail" at [4] and "permission" at [5].
									cmd.append("command:sendpost:").append(Midlet.instance.encodeString(sb.toString())).append(":");
									cmd.append(Midlet.instance.encodeString(Midlet.instance.processArg((params[2])))).append(":");
								}
							}
							// The wait text becomes the popup argument for both commands, and the
							// three message1 actions fill the success, failure and permission
							// slots.
							cmd.append(config.getLocalized("pleasewait")).append("...").append(":");
							cmd.append("{command:message1:");
							cmd.append(config.getLocalized("transfer.sent"));
							cmd.append(":3}").append(":");
							cmd.append("{command:message1:");
							cmd.append(config.getLocalized("transfer.fail"));
							cmd.append(":3}").append(":");
							cmd.append("{command:message1:");
							cmd.append(config.getLocalized("transfer.permission"));
							cmd.append(":3}");
							Midlet.instance.processAction(cmd.toString());
						}else{
							if ("properties".equals(command)){
								Enumeration keys=values.keys();
								Object key;
								while (keys.hasMoreElements()){
									key=keys.nextElement();
									// Every form value is written to AppConfig first, and save is
									// called once after the loop.
									AppConfig.getInstance().put(key.toString(), values.get(key).toString());
								}
								AppConfig.getInstance().save();
							}
						}
					}
				}
			}
		}else if ("sendsms".endsWith(commandId)){
			String message = Midlet.instance.processArg((params[0]));
			String address = Midlet.instance.processArg((params[1]));
			String port="0";
			if (params.length > 2) {
				port=Midlet.instance.processArg((params[2]));
			}
			address="sms://"+address+("0".equals(port)?"":":"+port);
			MessageConnection conn = null;
			AbstractWidget popup=null;
			try {
				if (params.length > 3) {
					String pop = Midlet.instance.processArg((params[3]));
					if (pop.length()>0){
						// The popup is shown only when params[3] is non-empty, and stays visible
						// while the send below blocks.
						popup=new Popup(pop, -1);
						popup.attachTo(Midlet.instance.getPaging(), 0, 0);
					}
				}	
				conn = (MessageConnection) Connector.open(address);
	            TextMessage txtMsg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
	            txtMsg.setAddress(address);
	            txtMsg.setPayloadText(message);
	            conn.send(txtMsg);
	            if (params.length > 4) {
	            	// params[4] runs only after send returns without throwing.
	            	Midlet.instance.processAction(params[4]);
	            }
			} catch (SecurityException e) {
				// A permission failure prefers params[6] and falls back to params[5]; every other
				// Throwable runs params[5].
				if (params.length > 6) {
					Midlet.instance.processAction(params[6]);
				}else{
					if (params.length > 5) {
						Midlet.instance.processAction(params[5]);
					}
				}
			} catch(Throwable e){
				e.printStackTrace();
				if (params.length > 5) {
					Midlet.instance.processAction(params[5]);
				}
			}finally{
				// The connection is closed on success and on failure.
				if (conn != null) {
					try {
						conn.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			// The popup is hidden after the finally block, whichever path was taken.
			if (popup!=null){
				popup.setVisible(false);
			}
		}else if ("sendpost".equals(commandId) ||"sendget".equals(commandId)){
			String data = Midlet.instance.processArg((params[0]));
			String adr = Midlet.instance.processArg((params[1]));
			HttpConnection httpConn = null;
			AbstractWidget popup=null;
			OutputStream os=null;
			InputStream is=null;
			try {
				if (params.length > 2) {
					String pop = Midlet.instance.processArg((params[2]));
					if (pop.length()>0){
						popup=new Popup(pop, -1);
						popup.attachTo(Midlet.instance.getPaging(), 0, 0);
					}
				}
				if ("sendpost".equals(commandId)){
					// Content-Length is the UTF-8 byte count, not the character count: two
					// characters in the U+0600 range give 4.
					byte[] bytes = data.getBytes("UTF-8");
					httpConn = (HttpConnection) Connector.open(adr, Connector.READ_WRITE);
					httpConn.setRequestMethod(HttpConnection.POST);
					httpConn.setRequestProperty("Content-Type", "text/plain");
					httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// The agent string is built from the MIDlet-Name and MIDlet-Version
					// application properties, e.g. "Name/1.0".
					httpConn.setRequestProperty("User-Agent", Midlet.instance.getAppProperty("MIDlet-Name")+"/"+Midlet.instance.getAppProperty("MIDlet-Version"));
					httpConn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
					os = httpConn.openOutputStream();
		            os.write(bytes);
				}else{
					// For GET the data is appended to the address as the query string after "?".
					httpConn = (HttpConnection) Connector.open(adr+"?"+data, Connector.READ_WRITE);
					httpConn.setRequestMethod(HttpConnection.GET);
					httpConn.setRequestProperty("Content-Type", "text/plain");
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buff = new byte[1024];
				int i=0;
				is = httpConn.openInputStream();
				// Reading stops when read returns 0 or -1, and the whole response is kept in
				// memory.
				while ((i=is.read(buff)) > 0) {
					baos.write(buff, 0, i);
				}	
	            
	            if (params.length > 3) {
	            	try{
	            		String ret=new String(baos.toByteArray(),"UTF-8");
	            		System.out.println(ret);
		            	// Each "{#http_postback}" in the params[3] template is replaced with the
		            	// encoded response text. Any exception in this step is ignored, so no
		            	// failure action runs for it.
		            	String res = TaskRunner.replaceAll(params[3], "{#http_postback}", Midlet.instance.encodeString(ret));
		            	Midlet.instance.processAction(res);
	            	}catch (Exception e) {
					}
	            }
			} catch (SecurityException e) {
				// A permission failure runs params[5] when present, else params[4]; other
				// exceptions below run params[4].
				if (popup!=null){
					popup.setVisible(false);
				}
				if (params.length > 5) {
					Midlet.instance.processAction(params[5]);
				}else{
					if (params.length > 4) {
						Midlet.instance.processAction(params[4]);
					}
				}
			}catch(Exception e){
				if (popup!=null){
					popup.setVisible(false);
				}
				e.printStackTrace();
				if (params.length > 4) {
					Midlet.instance.processAction(params[4]);
				}
			}finally{
				// Both streams are closed only inside the check that a connection was opened.
				if (httpConn != null) {
					try {
						httpConn.close();
					} catch (IOException e1) {}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e1) {}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e1) {}
					}
				}
			}
			if (popup!=null){
				popup.setVisible(false);
			}
			}
		// Every path returns null except form element lookups.
		return null;
	}

}
