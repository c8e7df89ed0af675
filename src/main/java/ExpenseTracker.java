/*
 * Runs a phone expense tracker: users keep named clients/projects, record dated expenses against
 * them, view monthly or date-range reports in a table, and email a report. constructorMainApp
 * shows a loading screen and starts run on a thread to bring up the splash screen. startAsyncLoad
 * later runs it again in load mode, which reads the stored clients, expenses and settings and
 * builds every menu and form. All user input reaches handleCommand, which dispatches on the
 * current screen, the command and viewMode, pushing each screen it leaves onto navigationStack so
 * Back and the save paths can pop to earlier screens. Each save rewrites its whole store through
 * Storage as length-prefixed records, re-sorted first.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

//-----------------------------------------------------------------------------
public class ExpenseTracker
	extends MIDlet
	implements Runnable, CommandListener

{
	// View modes; the 0x80 bit marks the email (send) flow.
	private static final int VIEW_CLIENTS_MENU= 16;
	/**
	 * Each menu group has its own power-of-two block (16 clients, 32 expenses, 64 viewing, 128
	 * sending), and its actions are numbered just above the block's base.
	 */
	private static final int ADD_CLIENT= 17;
	private static final int EDIT_CLIENT= 18;
	private static final int DELETE_CLIENT= 19;
	private static final int VIEW_EXPENSES_MENU= 32;
	private static final int ADD_EXPENSE= 33;
	private static final int EDIT_EXPENSE= 34;
	private static final int DELETE_EXPENSE= 35;
	/**
	 * The viewing actions share the low bits of the sending ones: TAKE_THIS_MONTH is 64 plus 1,
	 * while SEND_THIS_MONTH is 128 plus 1.
	 */
	private static final int VIEW_TAKE_EXPENSES_MENU= 64;
	private static final int TAKE_THIS_MONTH= 65;
	private static final int TAKE_LAST_MONTH= 66;
	private static final int TAKE_DATE_RANGE= 67;
	private static final int TAKE_CLIENT_DATE_RANGE= 68;
	/**
	 * Only the 128 bit is tested when a report type is chosen, so 129 & 128 = 128 picks a send
	 * mode, while 65 & 128 = 0 picks a viewing mode.
	 */
	private static final int VIEW_SEND_EXPENSES_MENU= 128;
	private static final int SEND_THIS_MONTH= 129;
	private static final int SEND_LAST_MONTH= 130;
	private static final int SEND_DATE_RANGE= 131;
	private static final int SEND_CLIENT_DATE_RANGE= 132;

	/**
	 * Help topic titles, in the same order as sectionHelpTexts; showHelpTopic indexes both arrays
	 * with one index. The array is not final because run blanks the email entry when networking is
	 * off, and since it is static that change lasts as long as the class does.
	 */
	private static String[] sectionNames =
			{
			"Clients/Projects"
			,"Expenses"
			,"Viewing Expenses"
			,"Email Data"
			,"Settings"
			};
	/**
	 * Holds one text per entry of sectionNames, matched by position, so adding a topic means
	 * adding to both arrays at the same index.
	 */
	private static final String[] sectionHelpTexts =
			{
			// Clients
			"To track an expense you need to assign it a client/project.\n\n"
			+"To create a new client/project select 'Client/Project > New Client Project'."
			+" Enter a name for your client/project and select 'Save'.\n\n"
			+"To edit an existing client/project name select"
			+" 'Client/Project > Edit Client/Project'."
			+" Select the client/project you want to edit, update the name and select 'Save'.\n\n"
			+"To delete a client/project select 'Client/Project > Delete Client/Project'."
			+" Select the client/project you want to delete, and confirm deletion."
			+" Note. all expenses associated with the client will also be deleted."

			// Expenses
			,"To track an expense you need to have created a client/project to assign it to,"
			+" see the Clients/Project help section for details on how to do this.\n\n"
			+"To create a new expense select 'Expenses > New Expense'."
			+" Select the client/project you want to assign it to, then the type of expense"
			+" that you are adding. The next form allows you to edit the date for expense,"
			+" the amount and type of expense. When you've finished select 'Save'.\n\n"
			+"To edit an existing expense select 'Expenses > Edit Expense'."
			+" Select the client/project and then the expense you want to edit."
			+" The next form allows you to edit the expense."
			+" Select 'Save' when you have finished.\n\n"
			+"To delete an expense select 'Expenses > Delete Expense'."
			+" Select the client/project and then the expense you want to delete."
			+" Confirm the deletion to delete the expense."

			// Viewing expenses
			,"There are a number of different ways in which you can view your"
			+" expense data. These are accessed through the View Expenses menu.\n\n"
			+"This Month/Last Month\nThese display all expenses"
			+" for a selected client/project for the current month or previous month.\n\n"
			+"Date Range\nThis view displays the expenses for a selected client/project"
			+" for a selected start and end date range.\n\n"
			+"Date Range (all)\nThis view displays the totalled expenses"
			+" for all clients/projects for a selected start and end date range.\n\n"
			+"Note. A date range view includes expenses that lie on both"
			+" the selected start and end dates."

			// Email data
			,"You can email your expense data straight to your inbox using the"
			+" Email Data option.\n\n"
			+"First enter your email address and select 'Continue'."
			+" Next select the data view (and client/project) you want to email"
			+" and select 'Continue'.\n\n"
			+"The application will then try to connect to the internet and send your data.\n\n"
			+"Your handset must be correctly setup in order to use this function,"
			+" please contact your network provider for support on setting up your phone.\n\n"
			+"For the email export you will only be charged for the cost of the data transfer.\n\n"

			// Settings
			,"The settings page allows you to change the display format of the date"
			+" and the currency displayed.\n\nThe currency settings only changes"
			+" the visual display of amounts, not the actual values. No currency"
			+" conversion is performed."
			};
	/**
	 * Current flow, one of the constants above. Menu selections set it, and the save, confirm and
	 * picker handlers read it to decide what a shared form or list means. Back does not reset it,
	 * so it keeps its last value until the next menu choice sets a new one.
	 */
	private int viewMode;
	/**
	 * Holds Client objects. saveClients re-sorts it by name, so positions in it and in
	 * clientPicker shift after each save, and only Client.id ties expenses to a client.
	 */
	private Vector clients;
	/**
	 * Holds every expense of every client; each saveExpenses re-sorts it newest first, and reports
	 * and pickers filter it by clientId.
	 */
	private Vector expenses;
	/**
	 * Expenses of the selected client, in the same order as the rows of expenseRecordPicker, so an
	 * index from that picker indexes this vector.
	 */
	private Vector expensesForSelectedClient;
	/**
	 * Next client id to hand out. It is incremented on each add and stored under clients_last_uid,
	 * so ids keep rising across restarts and are not reused after a delete: with ids 0 to 2 taken
	 * and 1 deleted, the next client still gets 3.
	 */
	private int nextClientId;
	/**
	 * Next expense id, kept the same way as the client counter but stored under expense_last_uid.
	 */
	private int nextExpenseId;
	/**
	 * Position in clients of the client picked in clientPicker; it holds only until the next
	 * saveClients re-sorts the vector.
	 */
	private int selectedClientIndex;
	/**
	 * Id of the picked client, used to filter expenses and to stamp new ones; unlike the index, it
	 * stays valid through re-sorting.
	 */
	private int selectedClientId;
	private int selectedExpenseIndex;
	/**
	 * Row chosen in the expense type list; only used to prefill the description from
	 * Expense.categoryNames at that index.
	 */
	private int selectedExpenseTypeIndex;
	private String selectedClientName;
	/**
	 * Set to the current time when loading runs, and used only to default endDateField to today.
	 */
	private Calendar calendar;
	private String savedEmailAddress;
	/**
	 * Short month labels for report titles, indexed by Calendar.MONTH, which counts January as 0.
	 */
	private String[] monthNames;
	/**
	 * Currency prefixes indexed by currencyIndex, in the same order as the entries of
	 * currencyChoice; index 2 also switches amounts to euro input.
	 */
	private String[] currencySymbols;

	private Display display;
	private Command exitCommand;
	private Command backCommand;
	private Command continueCommand;
	private Command cancelCommand;
	private Command saveCommand;
	private Command yesCommand;
	private Command noCommand;
	private Command selectCommand;
	private Command viewCommand;
	private Command sendCommand;

	/**
	 * Animated screen shown during startup and while a report is sent; when sending, it carries
	 * Cancel, whose handler waits for emailSender.
	 */
	private SpriteCanvas loadingScreen;
	private SplashScreen splashScreen;
	private List mainMenu;
	private List viewExpensesMenu;
	private List expensesMenu;
	private List clientsMenu;
	private List clientPicker;
	private List expenseTypeMenu;
	private List expenseRecordPicker;
	private List helpMenu;
	private Alert aboutAlert;
	private Alert noClientsAlert;
	private Alert noExpenseRecordsAlert;
	private Image exitIcon;
	private Image aboutIcon;
	private Image helpIcon;
	private Image editIcon;
	private Image viewIcon;
	private Image clientsIcon;
	private Image clientIcon;
	private Image sendIcon;
	private Image settingsIcon;

	private Form clientForm;
	private Form confirmForm;
	private Form expenseForm;
	private Form emailForm;
	private Form helpTopicForm;
	private Form settingsForm;
	private Form dateRangeForm;

	private TextField clientNameField;
	private TextField amountField;
	private TextField descriptionField;
	private TextField emailField;

	private DateField expenseDateField;
	private DateField startDateField;
	private DateField endDateField;

	private ExpenseTableCanvas reportTable;
	private ChoiceGroup dateFormatChoice;
	private ChoiceGroup currencyChoice;

	/**
	 * Screens the user came from. Each handler that opens a new screen pushes the one it leaves,
	 * and Back, Cancel, No and the save paths pop to return, so the pops on each path must match
	 * the pushes made on the way in.
	 */
	private Stack navigationStack;
	/**
	 * True shows dates month first and false shows them day first. It is stored under us_date and
	 * matches dateFormatChoice index 1 and 0.
	 */
	private boolean useUsDateFormat;
	/**
	 * Index into currencySymbols and currencyChoice, stored under currency.
	 */
	private int currencyIndex;
	/**
	 * True when currencyIndex is 2. It is passed to AmountUtil and Expense so amounts are parsed
	 * and formatted the euro way, and it makes the amount field accept any text.
	 */
	private boolean useEuroAmounts;
	/**
	 * Prefix for amounts, taken from currencySymbols[currencyIndex]; the euro entry has a trailing
	 * space that the amount field label trims off.
	 */
	private String currencySymbol;

	/**
	 * Thread sending the latest report; the Cancel handler on loadingScreen joins it and then
	 * drops the reference.
	 */
	private DataSenderThread emailSender;
	/**
	 * When true, loads, saves, removals and list selections are printed to standard output.
	 */
	private boolean debugLogging;

	/**
	 * Chooses the branch run takes: 0 shows the splash screen, and 1 loads data and builds the
	 * user interface.
	 */
	private int startupMode;

	/**
	 * Options passed to VservManager by startApp and showAdvert, rebuilt on each of those calls.
	 */
	static Hashtable configHashTable;
	/**
	 * Set when startApp first calls VservManager.showAtStart, so later startApp calls return early
	 * until VservManager.startMainApp becomes true.
	 */
	static boolean isStartInstanceRunning=false;

	//-------------------------------------------------------------------------
	public void run()
		{
		// One Runnable is started twice, and startupMode tells the two runs apart:
		// constructorMainApp starts it with 0 and startAsyncLoad with 1.
		if (startupMode == 0)
			{
			// The splash screen gets this instance and a 4000 ms delay; what happens when the
			// delay ends is up to SplashScreen.
			splashScreen=new SplashScreen(this);
			splashScreen.loadImages();
			splashScreen.setDelay(4000);
			splashScreen.start();
			display.setCurrent(splashScreen);
			}
		else
			{
			// The load branch needs the splash screen from the mode 0 run, since its first step
			// releases the splash images; the reference is then dropped so the collector can
			// reclaim them.
			splashScreen.releaseImages();
			splashScreen= null;
			System.gc();
			navigationStack = new Stack();
			nextClientId = 0;
			nextExpenseId = 0;
			savedEmailAddress = loadSavedEmailAddress();
			clients = new Vector();
			expenses = new Vector();
			calendar = Calendar.getInstance();
			// Order matters here. clients and expenses replace their empty vectors only when
			// stored records exist, and loadSettings must run before the settings choices and
			// buildExpenseForm below, so that the initial selections, currency label and amount
			// input type reflect the stored values.
			loadClients();
			loadExpenses();
			loadSettings();
			backCommand= new Command("Back",Command.BACK,0);
			continueCommand= new Command("Continue",Command.SCREEN,0);
			cancelCommand= new Command("Cancel",Command.BACK,1);
			saveCommand= new Command("Save",Command.SCREEN,1);
			yesCommand= new Command("Yes",Command.SCREEN,0);
			noCommand= new Command("No",Command.BACK,0);
			selectCommand= new Command("Select",Command.SCREEN,0);
			viewCommand= new Command("View",Command.SCREEN,0);
			sendCommand= new Command("Send",Command.SCREEN,0);
			// The report table is created once and reused; each report clears it and sets a new
			// title and rows.
			reportTable= new ExpenseTableCanvas();
			if (AppSettings.exitCommandActive) { reportTable.addCommand(exitCommand); }
			reportTable.addCommand(backCommand);
			reportTable.setCommandListener(this);
			try
				{
				// With iconSize none every icon field stays null and List.append takes the null
				// image, so menus show text only. Otherwise icons load from the folder named after
				// the size, and the first failure skips the rest, leaving the later icons null.
				if (!AppSettings.iconSize.equals("none"))
					{
					clientsIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/clients.png");
					clientIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/client.png");
					exitIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/exit.png");
					aboutIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/about.png");
					helpIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/help.png");
					editIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/edit.png");
					viewIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/view.png");
					sendIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/send.png");
					settingsIcon= Image.createImage("/icons_"+AppSettings.iconSize+"/settings.png");
					}
				}
			catch (Exception ex) { System.out.println("Unable to load icons:"+ex.toString()); ex.printStackTrace(); }
			// The main menu labels are also the keys that handleCommand compares against after
			// trimming and lowercasing, so renaming an entry here needs the same change there.
			mainMenu= new List("Expense Tracker",Choice.IMPLICIT);
			if (AppSettings.selectCommandActive) { mainMenu.addCommand(selectCommand); }
			if (AppSettings.exitCommandActive) { mainMenu.addCommand(exitCommand); }
			mainMenu.setCommandListener(this);
			mainMenu.append(AppSettings.defaultText+"Clients/Projects",clientsIcon);
			mainMenu.append(AppSettings.defaultText+"Expenses",editIcon);
			mainMenu.append(AppSettings.defaultText+"View Expenses",viewIcon);
			//Only availble on handsets with networking enabled
			if( AppSettings.networkEnabled ){
				mainMenu.append(AppSettings.defaultText+"Email Data",sendIcon);
			}
			mainMenu.append(AppSettings.defaultText+"Settings",settingsIcon);
			if( BrandingConfig.enabled ){
				mainMenu.append( AppSettings.defaultText+ BrandingConfig.label, BrandingConfig.icon );
			}
			mainMenu.append(AppSettings.defaultText+"Help",helpIcon);
			mainMenu.append(AppSettings.defaultText+"About",aboutIcon);
			mainMenu.append(AppSettings.defaultText+"Exit",exitIcon);
			// Alerts are built once; with wrapping enabled their text goes through
			// TextWrapper.wrapText at AppSettings.textWidth first.
			aboutAlert= new Alert("About MyExpenses"
			,AppSettings.wrappingEnabled
				?TextWrapper.wrapText("This application is brought to you by Acme Mobile Apps.\n"
					+"\nFor more information visit www.acmemobile.example or contact us on mobile@acmemobile.example",AppSettings.textWidth)
				:"This application is brought to you by Acme Mobile Apps.\n"
					+"\nFor more information visit www.acmemobile.example or contact us on mobile@acmemobile.example"
			,null,AlertType.INFO);
			// With Alert.FOREVER the alert stays until the user dismisses it, and the display then
			// returns to the screen that was current when it was shown.
			aboutAlert.setTimeout(Alert.FOREVER);
			noClientsAlert= new Alert("No Clients/Projects"
			,AppSettings.wrappingEnabled
				?TextWrapper.wrapText("You must have at least one client/project to use this function."
					+" Please select Clients/Projects > New from the main menu to create a new client/project."
					,AppSettings.textWidth)
				:"You must have at least one client/project to use this function."
					+" Please select Clients/Projects > New from the main menu to create a new client/project."
			,null,AlertType.INFO);
			noClientsAlert.setTimeout(Alert.FOREVER);
			noExpenseRecordsAlert= new Alert("No Expense Records"
			,AppSettings.wrappingEnabled
				?TextWrapper.wrapText("This client does not currently have any expense records."
					,AppSettings.textWidth)
				:"This client does not currently have any expense records."
			,null,AlertType.INFO);
			noExpenseRecordsAlert.setTimeout(Alert.FOREVER);
			// confirmForm holds a single question item, which the delete handlers replace with
			// delete(0) and append before showing the form.
			confirmForm= new Form("Are you sure?");
			if (AppSettings.exitCommandActive) { confirmForm.addCommand(exitCommand); }
			confirmForm.addCommand(yesCommand);
			confirmForm.addCommand(noCommand);
			confirmForm.setCommandListener(this);
			confirmForm.append("Are you sure?");
			// Both the viewing flow and the email flow use this menu; handleCommand retitles it,
			// and the 128 bit of viewMode tells the two flows apart.
			viewExpensesMenu= new List("View Expenses",Choice.IMPLICIT);
			if (AppSettings.selectCommandActive) { viewExpensesMenu.addCommand(selectCommand); }
			if (AppSettings.exitCommandActive) { viewExpensesMenu.addCommand(exitCommand); }
			viewExpensesMenu.addCommand(backCommand);
			viewExpensesMenu.setCommandListener(this);
			viewExpensesMenu.append(AppSettings.defaultText+"This Month",viewIcon);
			viewExpensesMenu.append(AppSettings.defaultText+"Last Month",viewIcon);
			viewExpensesMenu.append(AppSettings.defaultText+"Date Range",viewIcon);
			viewExpensesMenu.append(AppSettings.defaultText+"Date Range (all clients)",viewIcon);
			expensesMenu= new List("Expenses",Choice.IMPLICIT);
			if (AppSettings.selectCommandActive) { expensesMenu.addCommand(selectCommand); }
			if (AppSettings.exitCommandActive) { expensesMenu.addCommand(exitCommand); }
			expensesMenu.addCommand(backCommand);
			expensesMenu.setCommandListener(this);
			expensesMenu.append(AppSettings.defaultText+"New Expense",editIcon);
			expensesMenu.append(AppSettings.defaultText+"Edit Expense",editIcon);
			expensesMenu.append(AppSettings.defaultText+"Delete Expense",editIcon);
			clientsMenu= new List("Clients/Projects",Choice.IMPLICIT);
			if (AppSettings.selectCommandActive) { clientsMenu.addCommand(selectCommand); }
			if (AppSettings.exitCommandActive) { clientsMenu.addCommand(exitCommand); }
			clientsMenu.addCommand(backCommand);
			clientsMenu.setCommandListener(this);
			clientsMenu.append(AppSettings.defaultText+"New Client/Project",clientsIcon);
			clientsMenu.append(AppSettings.defaultText+"Edit Client/Project",clientsIcon);
			clientsMenu.append(AppSettings.defaultText+"Delete Client/Project",clientsIcon);
			clientForm= new Form("New Client/Project");
			if (AppSettings.exitCommandActive) { clientForm.addCommand(exitCommand); }
			clientForm.addCommand(cancelCommand);
			clientForm.addCommand(saveCommand);
			clientForm.setCommandListener(this);
			// Client names are limited to 30 characters.
			clientNameField= new TextField("Name","",30,TextField.ANY);
			clientForm.append(clientNameField);
			settingsForm= new Form("Settings");
			settingsForm.addCommand(saveCommand);
			settingsForm.addCommand(cancelCommand);
			settingsForm.setCommandListener(this);
			// The order of these items fixes what the save handler reads from the index: 0 is day
			// first and 1 is month first.
			dateFormatChoice= new ChoiceGroup("Date Format",Choice.EXCLUSIVE);
			dateFormatChoice.append("DD/MM/YY",null);
			dateFormatChoice.append("MM/DD/YY",null);
			dateFormatChoice.setSelectedIndex(useUsDateFormat?1:0,true);
			// Entries follow the currencySymbols order, so the selected index can be stored
			// directly as currencyIndex.
			currencyChoice= new ChoiceGroup("\nCurrency",Choice.EXCLUSIVE);
			currencyChoice.append("Dollars $",null);
			currencyChoice.append("Sterling \u00A3",null);
			currencyChoice.append("Euros EUR",null);
			currencyChoice.setSelectedIndex(currencyIndex,true);
			settingsForm.append(dateFormatChoice);
			settingsForm.append(currencyChoice);
			dateRangeForm= new Form("Select Date Range");
			if (AppSettings.exitCommandActive) { dateRangeForm.addCommand(exitCommand); }
			dateRangeForm.addCommand(backCommand);
			dateRangeForm.addCommand(viewCommand);
			dateRangeForm.setCommandListener(this);
			startDateField= new DateField("Start Date",DateField.DATE);
			endDateField= new DateField("End Date",DateField.DATE);
			dateRangeForm.append(startDateField);
			dateRangeForm.append(endDateField);
			// The date range form starts one year before today and ends today; stepping YEAR back
			// by one keeps the day and month, so the default covers a full year.
			Calendar yearAgo;
			yearAgo= Calendar.getInstance();
			yearAgo.set(Calendar.YEAR,yearAgo.get(Calendar.YEAR)-1);
			startDateField.setDate(yearAgo.getTime());
			endDateField.setDate(calendar.getTime());
			// The email form and its field exist only with networking enabled. Without it,
			// emailForm stays null and the Email Data help section is blanked so it drops out of
			// the help menu.
			if( AppSettings.networkEnabled )
			{
				emailForm= new Form("Email Data");
				if (AppSettings.exitCommandActive) { emailForm.addCommand(exitCommand); }
				emailForm.addCommand(backCommand);
				emailForm.addCommand(continueCommand);
				emailForm.setCommandListener(this);
				emailForm.append("Enter your email address below and select 'Continue' to send"
						+" your expense data to your email address.\n\n");
				// The field is prefilled with the address stored under email_address and takes up
				// to 40 characters.
				emailField= new TextField("Email Address",savedEmailAddress,40,TextField.EMAILADDR);
				emailForm.append(emailField);
			}
			else{
				sectionNames[3] = "";
			}
			helpMenu= new List("Help",Choice.IMPLICIT);
			helpMenu.addCommand(backCommand);
			if (AppSettings.selectCommandActive) { helpMenu.addCommand(selectCommand); }
			if (AppSettings.exitCommandActive) { helpMenu.addCommand(exitCommand); }
			helpMenu.setCommandListener(this);
			// Each non-empty section name is listed with a trailing space, which the selection
			// handler removes with trim before looking the name up.
			for (int i=0; i<sectionNames.length; i++)
			{
				if( sectionNames[i].length() > 0 ){
					helpMenu.append(sectionNames[i]+" ",helpIcon);
				}
			}
			// buildExpenseForm runs last because it needs currencyIndex from loadSettings; the
			// display then switches from the splash screen to the main menu.
			buildExpenseForm();
			display.setCurrent(mainMenu);
		}
	}
	//-------------------------------------------------------------------------
	public final void buildExpenseForm()
		{
		// Each call builds a new expense form, replacing the old form and its fields. It runs at
		// load time and again after settings are saved, so the amount label and input type follow
		// the chosen currency. The symbol and euro flag are refreshed first because both depend on
		// them.
		currencySymbol= currencySymbols[currencyIndex];
		useEuroAmounts= (currencyIndex==2);
		expenseForm= new Form("New Expense");
		if (AppSettings.exitCommandActive) { expenseForm.addCommand(exitCommand); }
		expenseForm.addCommand(cancelCommand);
		expenseForm.addCommand(saveCommand);
		expenseForm.setCommandListener(this);
		// The handlers read and fill these field objects, so each rebuild makes them refer to the
		// new form's fields.
		expenseDateField= new DateField("Date",DateField.DATE);
		// A DECIMAL field takes no comma, so euro amounts are typed in a plain field.
		amountField= new TextField("Amount ("+currencySymbol.trim()+")",""
			,9,useEuroAmounts?TextField.ANY:TextField.DECIMAL);
		// The description holds up to 40 characters; for a new expense it starts with the chosen
		// category name.
		descriptionField= new TextField("Description","",40,TextField.ANY);
		expenseForm.append(expenseDateField);
		expenseForm.append(amountField);
		expenseForm.append(descriptionField);
		}
	//-------------------------------------------------------------------------
	public final void addClient()
		{
		// The name is stored as it stands in the field, which validateClientName has already
		// trimmed. The id is taken before the counter advances, and saveClients then sorts the
		// list and stores both the records and the counter.
		Client client= new Client(clientNameField.getString(),nextClientId++);
		clients.addElement(client);
		saveClients();
		}
	//-------------------------------------------------------------------------
	public final void updateClient()
		{
		Client client;
		// selectedClientIndex must still point at the client picked in clientPicker; nothing
		// between picking and saving re-sorts clients, so the index holds until saveClients sorts
		// again.
		client= (Client)clients.elementAt(selectedClientIndex);
		client.name= clientNameField.getString();
		clients.setElementAt(client,selectedClientIndex);
		saveClients();
		}
	//-------------------------------------------------------------------------
	// Removes the selected client together with all of its expenses and
	// rewrites both record stores.
	public final void deleteClient()
		{
		Client client= (Client)clients.elementAt(selectedClientIndex);
		Expense expense;
		// Matches are collected first and removed in a second pass, because removing from a Vector
		// while enumerating it makes the enumeration skip elements.
		Vector matches= new Vector();
		Enumeration enumeration= expenses.elements();
		while (enumeration.hasMoreElements())
			{
			expense= (Expense)enumeration.nextElement();
			if (expense.clientId==client.id) matches.addElement(expense);
			}
		enumeration= matches.elements();
		while (enumeration.hasMoreElements())
			{
			expense= (Expense)enumeration.nextElement();
			// removeElement drops the first element equal to the match; its result only decides
			// which debug line is printed.
			if (expenses.removeElement(expense))
				{
				if (debugLogging)
					System.out.println("Removing "+expense.toString());
				}
			else
				{
				if (debugLogging)
					System.out.println("Not removing "+expense.toString());
				}
			}
		// The client is removed after its expenses, and both stores are rewritten so no stored
		// expense keeps the deleted client's id.
		clients.removeElementAt(selectedClientIndex);
		saveClients();
		saveExpenses();
		}
	//-------------------------------------------------------------------------
	public final void startAsyncLoad()
		{
		// Put up load screen.
		display.setCurrent(loadingScreen);
		// Start background loading thread.
		startupMode=1;
		// startupMode must be 1 before the thread starts, because run reads it to choose the load
		// branch.
		Thread loader= new Thread(this);
		loader.start();
		}
	//-------------------------------------------------------------------------
	public final boolean validateClientName()
		{
		// The trimmed name is written back to the field, so a later add or update stores it
		// without surrounding spaces; an empty result shows an alert and returns false.
		clientNameField.setString(clientNameField.getString().trim());
		if (clientNameField.getString().length()<=0)
			{
			showAlert("Input Error","Please input a name for your client");
			return(false);
			}
		return(true);
		}
	//-------------------------------------------------------------------------
	public final boolean isDuplicateClientName()
		{
		String name;
		// Names are compared trimmed and lowercased, so 'Home ' and 'home' clash.
		name= clientNameField.getString().trim().toLowerCase();
		Enumeration enumeration= clients.elements();
		int counter= 0;
		Client client;
		while (enumeration.hasMoreElements())
			{
			client= (Client)enumeration.nextElement();
			// When adding, every client is checked. When editing, the client being edited is
			// skipped by position, so saving an unchanged name is allowed. In any other mode
			// nothing is compared and false is returned.
			if ((viewMode==ADD_CLIENT)
				|| ((viewMode==EDIT_CLIENT) && counter!=selectedClientIndex))
				{
				if (name.equals(client.name.trim().toLowerCase()))
					{
					showAlert("Duplicate Client","Sorry, a client with that name already exists.");
					return(true);
					}
				}
			counter++;
			}
		return(false);
		}
	//-------------------------------------------------------------------------
	public final void saveClients()
		{
		// All clients are written into one byte array, each record being an int length followed by
		// that many bytes from Client.serialize, the layout loadClients reads back. Sorting first
		// makes both the stored order and the in-memory order alphabetical.
		ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
		DataOutputStream out= new DataOutputStream(byteOut);
		Client client;
		byte[] data;
		sortClients();
		Enumeration enumeration= clients.elements();
		while (enumeration.hasMoreElements())
			{
			client= (Client)enumeration.nextElement();
			data= client.serialize();
			try
				{
				out.writeInt(data.length);
				out.write(data,0,data.length);
				}
			catch (IOException ex) { System.out.println(ex.toString()); ex.printStackTrace(); }
			if (debugLogging) { System.out.println("Saving: "+client.toString()); }
			}
		// The whole list and the id counter are stored together on every save.
		Storage.save(byteOut.toByteArray(),"clients");
		Storage.save(nextClientId,"clients_last_uid");
		}
	//-------------------------------------------------------------------------
	public final boolean loadClients()
		{
		// The id counter is restored even when no client records exist.
		if (Storage.exists("clients_last_uid"))
			{
			nextClientId= Storage.toInt(Storage.load("clients_last_uid"));
			}
		if (Storage.exists("clients"))
			{
			// Returns true whenever the store exists, even if reading stops early on an
			// IOException; clients then holds the records read up to that point.
			clients= new Vector();
			byte[] data;
			if ((data= Storage.load("clients"))==null) return(false);
			try
				{
				int total= data.length;
				int length;
				int offset= 0;
				DataInputStream in= new DataInputStream(new ByteArrayInputStream(data));
				// offset counts the bytes consumed, four for each length prefix plus what read
				// returns, and the loop ends when it reaches the array length. For example, two
				// records of 10 and 12 bytes give 4+10+4+12 = 30, the size of the array.
				while (offset<total)
					{
					length= in.readInt();
					offset+= 4;
					byte[] info= new byte[length];
					offset+= in.read(info,0,length);
					Client client= new Client();
					client.deserialize(info);
					if (debugLogging) { System.out.println("Loading: "+client.toString()); }
					clients.addElement(client);
					}
				}
			catch (IOException ex) { System.out.println(ex.toString()); ex.printStackTrace(); }
			return(true);
			}
		else
			{
			if (debugLogging) { System.out.println("Client records do not exist"); }
			}
		return(false);
		}
	//-------------------------------------------------------------------------
	public final void showClientPicker()
		{
		// A new list is built on each call from clients in their current order, so a selected
		// index maps straight to clients.elementAt. The field is replaced, and handleCommand
		// compares against it, so only the latest picker is recognised.
		clientPicker= new List("Select Client/Project",Choice.IMPLICIT);
		if (AppSettings.selectCommandActive) { clientPicker.addCommand(selectCommand); }
		if (AppSettings.exitCommandActive) { clientPicker.addCommand(exitCommand); }
		clientPicker.addCommand(backCommand);
		clientPicker.setCommandListener(this);
		Client client;
		Enumeration enumeration= clients.elements();
		while (enumeration.hasMoreElements())
			{
			client= (Client)enumeration.nextElement();
			clientPicker.append(AppSettings.defaultText+client.name,clientIcon);
			}
		display.setCurrent(clientPicker);
		}
	//-------------------------------------------------------------------------
	public final void addExpense()
		{
		String amountString;
		Expense expense;
		// AmountUtil splits the trimmed amount text into whole units and cents under the current
		// euro flag. The expense gets the selected client's id, the description as typed and the
		// form date, and the whole store is then rewritten.
		amountString= amountField.getString().trim();
		expense= new Expense(selectedClientId
			,AmountUtil.getWhole(amountString,useEuroAmounts)
			,AmountUtil.getCents(amountString,useEuroAmounts)
			,descriptionField.getString(),expenseDateField.getDate()
			,nextExpenseId++);
		expenses.addElement(expense);
		saveExpenses();
		}
	//-------------------------------------------------------------------------
	public final void deleteExpense()
		{
		// The expense is looked up in expensesForSelectedClient at the index picked in
		// expenseRecordPicker, then removed from the full list.
		Expense expense= (Expense)expensesForSelectedClient.elementAt(selectedExpenseIndex);
		if (expenses.removeElement(expense))
			{
			if (debugLogging) { System.out.println("Removed: "+expense.toString()); }
			}
		else
			{
			if (debugLogging) { System.out.println("Expense not found"); }
			}
		saveExpenses();
		}
	//-------------------------------------------------------------------------
	public final void updateExpense()
		{
		String amountString;
		amountString= amountField.getString().trim();
		Expense expense;
		// The same object is taken out of expenses, changed and appended again; saveExpenses
		// re-sorts by date, so a changed date moves the expense to its new place.
		expense= (Expense)expensesForSelectedClient.elementAt(selectedExpenseIndex);
		if (expenses.removeElement(expense))
			{
			if (debugLogging) { System.out.println("Removed: "+expense.toString()); }
			}
		else
			{
			if (debugLogging) { System.out.println("Expense not found"); }
			}
		expense.amount= AmountUtil.getWhole(amountString,useEuroAmounts);
		expense.cents= AmountUtil.getCents(amountString,useEuroAmounts);
		expense.setDate(expenseDateField.getDate());
		// Here the description is trimmed, whereas addExpense stores it as typed.
		expense.description= descriptionField.getString().trim();
		expenses.addElement(expense);
		saveExpenses();
		}
	//-------------------------------------------------------------------------
	public final void saveExpenses()
		{
		// Uses the same record layout as saveClients, an int length and then the Expense.serialize
		// bytes, written newest first after sortExpenses.
		ByteArrayOutputStream byteOut= new ByteArrayOutputStream();
		DataOutputStream out= new DataOutputStream(byteOut);
		Expense expense;
		byte[] data;
		sortExpenses();
		Enumeration enumeration= expenses.elements();
		while (enumeration.hasMoreElements())
			{
			expense= (Expense)enumeration.nextElement();
			data= expense.serialize();
			try
				{
				out.writeInt(data.length);
				out.write(data,0,data.length);
				}
			catch (IOException ex) { System.out.println(ex.toString()); ex.printStackTrace(); }
			if (debugLogging) { System.out.println("Saving: "+expense.toString()); }
			}
		Storage.save(byteOut.toByteArray(),"expense");
		Storage.save(nextExpenseId,"expense_last_uid");
		}
	//-------------------------------------------------------------------------
	public final boolean loadExpenses()
		{
		// Restores the expense id counter and the records the same way loadClients does, including
		// returning true whenever the store exists.
		if (Storage.exists("expense_last_uid"))
			{
			nextExpenseId= Storage.toInt(Storage.load("expense_last_uid"));
			}
		if (Storage.exists("expense"))
			{
			expenses= new Vector();
			byte[] data;
			if ((data= Storage.load("expense"))==null) return(false);
			try
				{
				int total= data.length;
				int length;
				int offset= 0;
				DataInputStream in= new DataInputStream(new ByteArrayInputStream(data));
				while (offset<total)
					{
					length= in.readInt();
					offset+= 4;
					byte[] info= new byte[length];
					offset+= in.read(info,0,length);
					Expense expense= new Expense();
					expense.deserialize(info);
					if (debugLogging) { System.out.println("Loading: "+expense.toString()); }
					expenses.addElement(expense);
					}
				}
			catch (IOException ex) { System.out.println(ex.toString()); ex.printStackTrace(); }
			return(true);
			}
		else
			{
			if (debugLogging) { System.out.println("Expense records do not exist"); }
			}
		return(false);
		}
	//-------------------------------------------------------------------------
	public final boolean validateExpenseAmount()
		{
		int amount;
		// The checks run in order: the text must pass AmountUtil.isValidAmount, the whole part
		// must be below 1,000,000, and at least one of the whole part and the cents must be above
		// zero. The first failing check shows its alert and returns false, so only one message
		// appears.
		amountField.setString(amountField.getString().trim());
		amount= AmountUtil.getWhole(amountField.getString(),useEuroAmounts);
		if (!AmountUtil.isValidAmount(amountField.getString(),useEuroAmounts))
			{
			showAlert("Input Error","Please input a valid expense value for your client.");
			return(false);
			}
		if (amount>=1000000)
			{
			showAlert("Input Error","Please enter an expense value less than "+currencySymbol+"1,000,000");
			return(false);
			}
		if ((AmountUtil.getWhole(amountField.getString(),useEuroAmounts)<=0)
			&& (AmountUtil.getCents(amountField.getString(),useEuroAmounts)<=0))
			{
			showAlert("Input Error","Please input a positive expense value for your client.");
			return(false);
			}
		return(true);
		}
	//-------------------------------------------------------------------------
	public final void showExpenseRecordPicker()
		{
		expenseRecordPicker= new List("Select Record",Choice.IMPLICIT);
		if (AppSettings.selectCommandActive) { expenseRecordPicker.addCommand(selectCommand); }
		if (AppSettings.exitCommandActive) { expenseRecordPicker.addCommand(exitCommand); }
		expenseRecordPicker.addCommand(backCommand);
		expenseRecordPicker.setCommandListener(this);
		// The vector and the list are filled in the same loop, which keeps their indexes aligned,
		// and the rows keep the newest-first order of expenses.
		expensesForSelectedClient= new Vector();
		Expense expense;
		Enumeration enumeration= expenses.elements();
		while (enumeration.hasMoreElements())
			{
			expense= (Expense)enumeration.nextElement();
			if (expense.clientId==selectedClientId)
				{
				expensesForSelectedClient.addElement(expense);
				expenseRecordPicker.append(AppSettings.defaultText
					+expense.formatLine(currencySymbol,useEuroAmounts),editIcon);
				}
			}
		if (expensesForSelectedClient.size()>0)
			{
			// AT LEAST ONE EXPENSE RECORD
			display.setCurrent(expenseRecordPicker);
			}
		else
			{
			// With no records, the push of the client picker made by the caller is undone: the
			// alert returns to the client picker still on screen, so the stack must again end with
			// the screen below it.
			navigationStack.pop();
			// NO EXPENSE RECORDS
			display.setCurrent(noExpenseRecordsAlert);
			}
		}
	//-------------------------------------------------------------------------
	public final void showExpenseTypePicker()
		{
		expenseTypeMenu= new List("Select Expense Type",Choice.IMPLICIT);
		if (AppSettings.selectCommandActive) { expenseTypeMenu.addCommand(selectCommand); }
		if (AppSettings.exitCommandActive) { expenseTypeMenu.addCommand(exitCommand); }
		expenseTypeMenu.addCommand(backCommand);
		expenseTypeMenu.setCommandListener(this);
		// There is one entry per Expense.categoryNames element, so the selected index indexes that
		// array.
		for (int i=0; i<Expense.categoryNames.length; i++)
			{
			expenseTypeMenu.append(Expense.categoryNames[i],editIcon);
			}
		display.setCurrent(expenseTypeMenu);
		}
	//-------------------------------------------------------------------------
	public final void showMonthReport()
		{
		Calendar startDate= Calendar.getInstance();
		Calendar endDate= Calendar.getInstance();
		// Last month runs from the 1st of the previous month at midnight to one hour before the
		// 1st of this month, which is 23:00 on the last day; buildExpenseReportRows widens the end
		// to the end of that day. In January the start moves to December of the year before.
		if (viewMode==TAKE_LAST_MONTH)
			{
			startDate.setTime(new Date());
			startDate.set(Calendar.DATE,1);
			// SET TIME TO MIDNIGHT...
			startDate.set(Calendar.AM_PM,Calendar.AM);
			// HOUR is the 12-hour field, so AM_PM is set to AM first; HOUR 0 with AM means
			// midnight.
			startDate.set(Calendar.HOUR,0);
			startDate.set(Calendar.MINUTE,0);
			startDate.set(Calendar.SECOND,0);
			startDate.set(Calendar.MILLISECOND,0);
			if (startDate.get(Calendar.MONTH)==Calendar.JANUARY)
				{
				startDate.set(Calendar.MONTH,Calendar.DECEMBER);
				startDate.set(Calendar.YEAR,startDate.get(Calendar.YEAR)-1);
				}
			else
				{
				startDate.set(Calendar.MONTH,startDate.get(Calendar.MONTH)-1);
				}
			endDate.setTime(new Date());
			endDate.set(Calendar.DATE,1);
			// SET TIME TO MIDNIGHT...
			endDate.set(Calendar.AM_PM,Calendar.AM);
			endDate.set(Calendar.HOUR,0);
			endDate.set(Calendar.MINUTE,0);
			endDate.set(Calendar.SECOND,0);
			endDate.set(Calendar.MILLISECOND,0);
			// BACK ONE HOUR
			Date date= endDate.getTime();
			date.setTime(date.getTime()-(1000*60*60));
			endDate.setTime(date);
			}
		else
			{
			// "This month" runs from the 1st to the day before the 1st of the next month. In March,
			// for example, that is 1 Mar 00:00 to 31 Mar 23:00, which the report widens to the end
			// of 31 Mar. The one-hour step back keeps the next month's 1st out.
			startDate.setTime(new Date());
			startDate.set(Calendar.DATE,1);
			// SET TIME TO MIDNIGHT...
			startDate.set(Calendar.AM_PM,Calendar.AM);
			startDate.set(Calendar.HOUR,0);
			startDate.set(Calendar.MINUTE,0);
			startDate.set(Calendar.SECOND,0);
			startDate.set(Calendar.MILLISECOND,0);
			endDate.setTime(new Date());
			endDate.set(Calendar.DATE,1);
			if (startDate.get(Calendar.MONTH)==Calendar.DECEMBER)
				{
				endDate.set(Calendar.MONTH,Calendar.JANUARY);
				endDate.set(Calendar.YEAR,startDate.get(Calendar.YEAR)+1);
				}
			else
				{
				endDate.set(Calendar.MONTH,startDate.get(Calendar.MONTH)+1);
				}
			// SET TIME TO MIDNIGHT...
			endDate.set(Calendar.AM_PM,Calendar.AM);
			endDate.set(Calendar.HOUR,0);
			endDate.set(Calendar.MINUTE,0);
			endDate.set(Calendar.SECOND,0);
			endDate.set(Calendar.MILLISECOND,0);
			// BACK ONE HOUR
			Date date= endDate.getTime();
			date.setTime(date.getTime()-(1000*60*60));
			endDate.setTime(date);
			}
		// These bounds are printed even when debugLogging is off.
		System.out.println("Start:"+formatDateTime(startDate));
		System.out.println("End:"+formatDateTime(endDate));
		reportTable.clear();
		// The title names the selected client and the start month and year, such as the client
		// name, a dash, 'Mar' and the year.
		reportTable.title= selectedClientName+" - "
			+monthNames[startDate.get(Calendar.MONTH)]+" "
			+startDate.get(Calendar.YEAR);
		// Passing true adds the '*' prefix to the headings and the total; the on-screen table gets
		// no title row.
		reportTable.setRows(buildExpenseReportRows(true,null
			,startDate.getTime(),endDate.getTime(),selectedClientId));
		display.setCurrent(reportTable);
		}
	//-------------------------------------------------------------------------
	public final void showDateRangeReport()
		{
		reportTable.clear();
		Calendar startDate= Calendar.getInstance();
		Calendar endDate= Calendar.getInstance();
		// The form dates are used as they are, and the row builders widen them to whole days. Only
		// the two TAKE modes produce a report; any other mode leaves the table cleared and the
		// display unchanged.
		startDate.setTime(startDateField.getDate());
		endDate.setTime(endDateField.getDate());
		if (viewMode==TAKE_DATE_RANGE)
			{
			reportTable.title= startDate.get(Calendar.DATE)+" "
					+monthNames[startDate.get(Calendar.MONTH)]+" "
					+startDate.get(Calendar.YEAR)+" - "
					+endDate.get(Calendar.DATE)+" "
					+monthNames[endDate.get(Calendar.MONTH)]+" "
					+endDate.get(Calendar.YEAR);
			reportTable.setRows(buildExpenseReportRows(true,null
				,startDateField.getDate(),endDateField.getDate(),selectedClientId));
			display.setCurrent(reportTable);
			}
		else if (viewMode==TAKE_CLIENT_DATE_RANGE)
			{
			reportTable.title= startDate.get(Calendar.DATE)+" "
					+monthNames[startDate.get(Calendar.MONTH)]+" "
					+startDate.get(Calendar.YEAR)+" - "
					+endDate.get(Calendar.DATE)+" "
					+monthNames[endDate.get(Calendar.MONTH)]+" "
					+endDate.get(Calendar.YEAR);
			reportTable.setRows(buildClientReportRows(true,null
				,startDateField.getDate(),endDateField.getDate()));
			display.setCurrent(reportTable);
			}
		}
	//-------------------------------------------------------------------------
	public final Vector buildExpenseReportRows(boolean personalisedTitle,String title
			,Date startDate,Date endDate,int clientId)
		{
		// Builds one client's report as rows of three cells: an optional title row, a heading row,
		// one row per matching expense in the order of expenses (newest first), and a total row.
		// The range is widened first so it starts at midnight and ends at 23:59:59.999.
		String titleSymbol;
		int total;
		int cents;
		total= 0;
		cents= 0;
		Vector row;
		Vector rows= new Vector();
		// On-screen callers pass true; email callers pass false together with a title. The '*'
		// prefix marks the heading and total cells.
		titleSymbol= personalisedTitle?"*":"";
		Calendar startCal= Calendar.getInstance();
		startCal.setTime(startDate);
		setDayBound(startCal,false);
		Calendar endCal= Calendar.getInstance();
		endCal.setTime(endDate);
		setDayBound(endCal,true);
		if (title!=null)
			{
			// ADD TITLE ROW
			row= new Vector();
			row.addElement(title);
			row.addElement("");
			row.addElement("");
			rows.addElement(row);
			}
		// ADD HEADINGS
		row= new Vector();
		row.addElement(titleSymbol+"Date");
		row.addElement(titleSymbol+"Expense");
		row.addElement(titleSymbol+"Type");
		rows.addElement(row);
		// ADD EXPENSE VALUES
		Expense expense;
		// A single calendar is reused for every expense and reset with setTime each time.
		Calendar expenseCal= Calendar.getInstance();
		Enumeration enumeration= expenses.elements();
		while (enumeration.hasMoreElements())
			{
			expense= (Expense)enumeration.nextElement();
			expenseCal.setTime(expense.date);
			if (expense.clientId==clientId)
				{
				// Both ends of the range are inclusive, so an expense dated on the start or end
				// day is counted, whatever its time of day.
				if ((expenseCal.after(startCal) || expenseCal.equals(startCal))
					&& (expenseCal.before(endCal) || expenseCal.equals(endCal)))
					{
					row= new Vector();
					row.addElement(formatDate(expenseCal));
					row.addElement(currencySymbol
						+expense.formatAmount(useEuroAmounts));
					row.addElement(expense.description);
					rows.addElement(row);
					// Whole units and cents are added up separately and only combined by
					// AmountUtil.formatAmount, which receives both sums.
					total+= expense.amount;
					cents+= expense.cents;
					}
				}
			}
		// ADD TOTAL ROW
		row= new Vector();
		row.addElement(titleSymbol+"Total");
		row.addElement(titleSymbol+currencySymbol
			+AmountUtil.formatAmount(total,cents,useEuroAmounts));
		row.addElement("");
		rows.addElement(row);
		return(rows);
		}
	//-------------------------------------------------------------------------
	// Moves the calendar to the first or the last millisecond of its day, so that a
	// report range holds whole days.
	public final void setDayBound(Calendar calendar,boolean endOfDay)
		{
		// HOUR_OF_DAY is set rather than HOUR, so the end bound lands at 23 whatever AM_PM holds.
		calendar.set(Calendar.HOUR_OF_DAY,endOfDay?23:0);
		calendar.set(Calendar.MINUTE,endOfDay?59:0);
		calendar.set(Calendar.SECOND,endOfDay?59:0);
		calendar.set(Calendar.MILLISECOND,endOfDay?999:0);
		}
	//-------------------------------------------------------------------------
	public final Vector buildClientReportRows(boolean personalisedTitle,String title
			,Date startDate,Date endDate)
		{
		// Two-column variant that sums each client's expenses in the range. It gives a heading
		// row, one row per client in clients order even when the total is zero, and a grand total
		// built from the per-client whole and cent sums.
		String titleSymbol;
		int total, cents, allTotal, allCents;
		total= 0;
		cents= 0;
		allTotal= 0;
		allCents= 0;
		Vector rows;
		Vector row;
		titleSymbol= personalisedTitle?"*":"";
		rows= new Vector();
		Calendar startCal= Calendar.getInstance();
		startCal.setTime(startDate);
		setDayBound(startCal,false);
		Calendar endCal= Calendar.getInstance();
		endCal.setTime(endDate);
		setDayBound(endCal,true);
		if (title!=null)
			{
			// ADD TITLE ROW
			row= new Vector();
			row.addElement(title);
			row.addElement("");
			rows.addElement(row);
			}
		// ADD HEADINGS
		row= new Vector();
		row.addElement(titleSymbol+"Client/Project");
		row.addElement(titleSymbol+"Total Expense");
		rows.addElement(row);
		// ADD EXPENSE VALUES
		Client client;
		Expense expense;
		Calendar expenseCal;
		Enumeration enumClient= clients.elements();
		while (enumClient.hasMoreElements())
			{
			client= (Client)enumClient.nextElement();
			int clientId= client.id;
			int clientTotal, clientCents;
			clientTotal= 0;
			clientCents= 0;
			Enumeration enumeration= expenses.elements();
			while (enumeration.hasMoreElements())
				{
				expense= (Expense)enumeration.nextElement();
				// The inner loop scans all expenses once per client, so the work grows with the
				// number of clients times the number of expenses.
				expenseCal= Calendar.getInstance();
				expenseCal.setTime(expense.date);
				if (expense.clientId==clientId)
					{
					if ((expenseCal.after(startCal) || expenseCal.equals(startCal))
						&& (expenseCal.before(endCal) || expenseCal.equals(endCal)))
						{
						clientTotal+= expense.amount;
						clientCents+= expense.cents;
						}
					}
				}
			allTotal+= clientTotal;
			allCents+= clientCents;
			// ADD CLIENT ROW
			row= new Vector();
			row.addElement(client.name);
			row.addElement(currencySymbol
				+AmountUtil.formatAmount(clientTotal,clientCents,useEuroAmounts));
			rows.addElement(row);
			}
		// ADD TOTAL ROW
		row= new Vector();
		row.addElement(titleSymbol+"Total");
		row.addElement(titleSymbol+currencySymbol
			+AmountUtil.formatAmount(allTotal,allCents,useEuroAmounts));
		rows.addElement(row);
		return(rows);
		}
	//-------------------------------------------------------------------------
	public final void sendReport()
		{
		// Picks the range from viewMode as the two show methods do, but builds rows without the
		// '*' marker and with a title row naming the client, or all clients, and the formatted
		// start and end. A viewMode outside the four send modes leaves rows empty, and the sender
		// still starts.
		Vector rows= new Vector();
		Calendar startDate= Calendar.getInstance();
		Calendar endDate= Calendar.getInstance();
		if (viewMode==SEND_LAST_MONTH)
			{
			startDate.setTime(new Date());
			startDate.set(Calendar.DATE,1);
			// SET TIME TO MIDNIGHT...
			startDate.set(Calendar.AM_PM,Calendar.AM);
			startDate.set(Calendar.HOUR,0);
			startDate.set(Calendar.MINUTE,0);
			startDate.set(Calendar.SECOND,0);
			startDate.set(Calendar.MILLISECOND,0);
			if (startDate.get(Calendar.MONTH)==Calendar.JANUARY)
				{
				startDate.set(Calendar.MONTH,Calendar.DECEMBER);
				startDate.set(Calendar.YEAR,startDate.get(Calendar.YEAR)-1);
				}
			else
				{
				startDate.set(Calendar.MONTH,startDate.get(Calendar.MONTH)-1);
				}
			endDate.setTime(new Date());
			endDate.set(Calendar.DATE,1);
			// SET TIME TO MIDNIGHT...
			endDate.set(Calendar.AM_PM,Calendar.AM);
			endDate.set(Calendar.HOUR,0);
			endDate.set(Calendar.MINUTE,0);
			endDate.set(Calendar.SECOND,0);
			endDate.set(Calendar.MILLISECOND,0);
			// BACK ONE HOUR
			Date date= endDate.getTime();
			date.setTime(date.getTime()-(1000*60*60));
			endDate.setTime(date);
			// The end shown in the title is the last day of the month, since endDate was moved
			// back one hour from the 1st of the current month.
			rows= buildExpenseReportRows(false
				,selectedClientName+" - "+formatDate(startDate)+" - "+formatDate(endDate)
				,startDate.getTime(),endDate.getTime(),selectedClientId);
			}
		else if (viewMode==SEND_THIS_MONTH)
			{
			startDate.setTime(new Date());
			startDate.set(Calendar.DATE,1);
			// SET TIME TO MIDNIGHT...
			startDate.set(Calendar.AM_PM,Calendar.AM);
			startDate.set(Calendar.HOUR,0);
			startDate.set(Calendar.MINUTE,0);
			startDate.set(Calendar.SECOND,0);
			startDate.set(Calendar.MILLISECOND,0);
			endDate.setTime(new Date());
			endDate.set(Calendar.DATE,1);
			if (startDate.get(Calendar.MONTH)==Calendar.DECEMBER)
				{
				endDate.set(Calendar.MONTH,Calendar.JANUARY);
				endDate.set(Calendar.YEAR,startDate.get(Calendar.YEAR)+1);
				}
			else
				{
				endDate.set(Calendar.MONTH,startDate.get(Calendar.MONTH)+1);
				}
			// SET TIME TO MIDNIGHT...
			endDate.set(Calendar.AM_PM,Calendar.AM);
			endDate.set(Calendar.HOUR,0);
			endDate.set(Calendar.MINUTE,0);
			endDate.set(Calendar.SECOND,0);
			endDate.set(Calendar.MILLISECOND,0);
			// BACK ONE HOUR
			Date date= endDate.getTime();
			date.setTime(date.getTime()-(1000*60*60));
			endDate.setTime(date);
			rows= buildExpenseReportRows(false
				,selectedClientName+" - "+formatDate(startDate)+" - "+formatDate(endDate)
				,startDate.getTime(),endDate.getTime(),selectedClientId);
			}
		else if (viewMode==SEND_DATE_RANGE)
			{
			startDate.setTime(startDateField.getDate());
			endDate.setTime(endDateField.getDate());
			rows= buildExpenseReportRows(false
				,selectedClientName+" - "+formatDate(startDate)+" - "+formatDate(endDate)
				,startDate.getTime(),endDate.getTime(),selectedClientId);
			}
		else if (viewMode==SEND_CLIENT_DATE_RANGE)
			{
			startDate.setTime(startDateField.getDate());
			endDate.setTime(endDateField.getDate());
			rows= buildClientReportRows(false
				,"All clients - "+formatDate(startDate)+" - "+formatDate(endDate)
				,startDate.getTime(),endDate.getTime());
			}
		// SEND...
		emailSender= new DataSenderThread(rows,emailField.getString(),this);
		emailSender.start();
		}
	//-------------------------------------------------------------------------
	public final void showMessage(String title,String message)
		{
		Form form;
		// Builds a new form with a Continue command; the Continue handler treats any screen other
		// than emailForm as such a message and returns to the main menu with the stack cleared.
		form= new Form(title);
		form.append(message);
		if (AppSettings.exitCommandActive) { form.addCommand(exitCommand); }
		form.addCommand(continueCommand);
		form.setCommandListener(this);
		display.setCurrent(form);
		}
	//-------------------------------------------------------------------------
	public final void saveEmailAddress()
		{
		String emailAddress;
		// The address is lowercased before it is stored under email_address, the key
		// loadSavedEmailAddress reads.
		emailAddress= emailField.getString().toLowerCase();
		Storage.save(emailAddress,"email_address");
		}
	//-------------------------------------------------------------------------
	public static String loadSavedEmailAddress()
		{
		return(Storage.toText(Storage.load("email_address")));
		}
	//-------------------------------------------------------------------------
	public final void saveSettings()
	{
	// Rebuilding the expense form after storing the settings makes a currency change apply to the
	// next add or edit.
	Storage.save(useUsDateFormat,"us_date");
	Storage.save(currencyIndex,"currency");
	buildExpenseForm();
	}
	//-------------------------------------------------------------------------
	public final void loadSettings()
	{
	// Each setting keeps its constructor default when its key is absent; the currency branch also
	// refreshes the symbol and the euro flag.
	if (Storage.exists("us_date"))
	{
		useUsDateFormat= Storage.toFlag(Storage.load("us_date"));
	}
	if (Storage.exists("currency"))
	{
		currencyIndex= Storage.toInt(Storage.load("currency"));
		currencySymbol= currencySymbols[currencyIndex];
		useEuroAmounts= (currencyIndex==2);
	}
	}
	//-------------------------------------------------------------------------
	public final void showHelpTopic(int section)
		{
		// section indexes sectionNames and sectionHelpTexts rather than the help list, so it has
		// to come from a name lookup.
		helpTopicForm= new Form(sectionNames[section]);
		if (AppSettings.exitCommandActive) { helpTopicForm.addCommand(exitCommand); }
		helpTopicForm.addCommand(backCommand);
		helpTopicForm.setCommandListener(this);
		helpTopicForm.append(AppSettings.wrappingEnabled
			?TextWrapper.wrapText(sectionHelpTexts[section],AppSettings.textWidth)
			:sectionHelpTexts[section]);
		display.setCurrent(helpTopicForm);
		}
	//-------------------------------------------------------------------------
	public final void showAdvert()
		{
		// Reached from the Exit command and from the Exit menu entry. It calls destroyApp(false)
		// and then passes a new option table to VservManager.showAtEnd; it does not call
		// notifyDestroyed itself.
		destroyApp(false);
		configHashTable = new Hashtable();
		configHashTable.put("appId", "YOUR_APP_ID");
		configHashTable.put("viewMandatory", "true");
		new VservManager(this, configHashTable).showAtEnd();
		return;
		}
	//-------------------------------------------------------------------------
	public void commandAction(Command command,Displayable displayable)
		{
		// Every listener registration in this class points here, and the call is passed straight
		// on to handleCommand.
		handleCommand(command,displayable);
		return;
		}
	//-------------------------------------------------------------------------
	public final void handleCommand(Command command,Displayable displayable)
		{
		// GLOBAL COMMANDS
		if (command==exitCommand)
			{
			// Global commands are tested first and return early. Exit, Continue, Back and Cancel
			// mean the same on every screen except emailForm and loadingScreen; screen-specific
			// handling follows, keyed on the displayable and the command.
			showAdvert();
			return;
			}
		if (command==continueCommand)
			{
			if (debugLogging) { System.out.println("continueCommand"); }
			if (displayable==emailForm)
				{
				// Sending needs at least one client; otherwise the alert appears over emailForm
				// and nothing is pushed.
				if (clients.size()<=0)
					{
					display.setCurrent(noClientsAlert);
					}
				else
					{
					// emailForm is pushed so that Back from the send menu returns to it, and the
					// address is saved before the report type is chosen.
					viewMode= VIEW_SEND_EXPENSES_MENU;
					navigationStack.push(displayable);
					saveEmailAddress();
					viewExpensesMenu.setTitle("Send Expense");
					display.setCurrent(viewExpensesMenu);
					}
				}
			else
				{
				// Any other Continue comes from a message form, so the whole stack is discarded
				// and the main menu shown.
				while (!navigationStack.empty()) { navigationStack.pop(); }
				display.setCurrent(mainMenu);
				}
			return;
			}
		else if ((command==backCommand) || (command==cancelCommand))
			{
			if (debugLogging)
				{
				System.out.println("backCommand/cancelCommand ["+displayable.toString()+"]");
				}
			if (displayable==loadingScreen)
				{
				// Cancel while sending waits for the sender thread to end before leaving; join
				// blocks the calling thread until then, and the empty catch absorbs any exception
				// from it.
				try { emailSender.join(); }
				catch (Exception ex) {}
				emailSender= null;
				System.gc();
				while (!navigationStack.empty()) { navigationStack.pop(); }
				display.setCurrent(mainMenu);
				}
			else
				{
				// Every other Back or Cancel returns to the screen pushed most recently.
				display.setCurrent((Displayable)navigationStack.pop());
				}
			return;
			}
		if (displayable==settingsForm)
			{
			if (command==saveCommand)
				{
				// SAVE SETTINGS
				if (dateFormatChoice.getSelectedIndex()==0)
					{
					// DD/MM/YY
					useUsDateFormat= false;
					}
				else
					{
					// MM/DD/YY
					useUsDateFormat= true;
					}
				// The selected currency index is stored unchanged, since it follows the
				// currencySymbols order.
				currencyIndex= currencyChoice.getSelectedIndex();
				saveSettings();
				// Pops the main menu, which was pushed when Settings was opened.
				display.setCurrent((Displayable)navigationStack.pop());
				}
			}
		else if ((displayable==dateRangeForm)
			&& ((command==viewCommand) || (command==sendCommand)))
			{
			// VALIDATE DATE RANGE...
			if (validateDateRange())
				{
				// The date range form serves both flows: send modes show the loading screen with
				// Cancel and start sending, while viewing modes draw the report.
				if ((viewMode!=SEND_DATE_RANGE) && (viewMode!=SEND_CLIENT_DATE_RANGE))
					showDateRangeReport();
				else
					{
					loadingScreen.addCommand(cancelCommand);
					loadingScreen.setCommandListener(this);
					display.setCurrent(loadingScreen);
					sendReport();
					}
				}
			}
		else if (command==saveCommand)
			{
			if (debugLogging) { System.out.println("saveCommand"); }
			if (viewMode==ADD_CLIENT)
				{
				// The duplicate check only runs once the trimmed name is non-empty, since && stops
				// at the first false.
				if (validateClientName() && !isDuplicateClientName())
					{
					addClient();
					// The stack holds the main menu and the clients menu, so this pop shows the
					// clients menu.
					display.setCurrent((Displayable)navigationStack.pop());
					}
				}
			else if (viewMode==EDIT_CLIENT)
				{
				if (validateClientName() && !isDuplicateClientName())
					{
					updateClient();
					// Drops the old client picker and shows a rebuilt one with the new name in its
					// sorted place; Back from it returns to the clients menu.
					navigationStack.pop();
					showClientPicker();
					}
				}
			else if (viewMode==ADD_EXPENSE)
				{
				if (validateExpenseAmount())
					{
					addExpense();
					// NOTE this removes the expense type picker and the client picker
					navigationStack.pop();
					navigationStack.pop();
					// The third pop returns to the expenses menu, leaving only the main menu below
					// it.
					display.setCurrent((Displayable)navigationStack.pop());
					}
				}
			else if (viewMode==EDIT_EXPENSE)
				{
				if (validateExpenseAmount())
					{
					updateExpense();
					// NOTE this removes the expense record picker
					navigationStack.pop();
					// The record picker is rebuilt so the edited row shows its new values and
					// position; the client picker stays on the stack for Back.
					showExpenseRecordPicker();
					}
				}
			}
		else if ((command==yesCommand) && (displayable==confirmForm))
			{
			if (viewMode==DELETE_CLIENT)
				{
				// The stack holds the main menu, the clients menu and the client picker; once the
				// picker is removed, the clients menu is shown.
				deleteClient();
				// NOTE this removes the client picker
				navigationStack.pop();
				display.setCurrent((Displayable)navigationStack.pop());
				}
			else if (viewMode==DELETE_EXPENSE)
				{
				deleteExpense();
				// NOTE this removes the expense record picker
				navigationStack.pop();
				// This shows the client picker, the screen before the record picker.
				display.setCurrent((Displayable)navigationStack.pop());
				}
			}
		else if ((command==noCommand) && (displayable==confirmForm))
			{
			// No returns to the picker the confirmation was opened from.
			display.setCurrent((Displayable)navigationStack.pop());
			}
		else if ((command==List.SELECT_COMMAND)
			|| (command==selectCommand))
			{
			int index;
			// Both the implicit list selection and the Select command arrive here; either one only
			// ever comes from a List, so the cast holds.
			index= ((List)displayable).getSelectedIndex();
			String choice;
			// Labels are trimmed and lowercased before matching, so the AppSettings.defaultText
			// prefix must vanish under trim for any label to match.
			choice= ((List)displayable).getString(index).trim();
			if (debugLogging)
				{
				System.out.println("List.SELECT_COMMAND: ("+index+") "+choice);
				}
			if (debugLogging)
				{
				System.out.println("List.SELECT_COMMAND: ["+displayable.toString()+"]");
				}
			if (displayable==mainMenu)
				{
				if (choice.toLowerCase().equals("clients/projects"))
					{
					viewMode= VIEW_CLIENTS_MENU;
					navigationStack.push(displayable);
					display.setCurrent(clientsMenu);
					}
				else if (choice.toLowerCase().equals("expenses"))
					{
					// Expenses and View Expenses need a client first; without one the alert is
					// shown and nothing is pushed.
					if (clients.size()<=0)
						{
						display.setCurrent(noClientsAlert);
						}
					else
						{
						viewMode= VIEW_EXPENSES_MENU;
						navigationStack.push(displayable);
						display.setCurrent(expensesMenu);
						}
					}
				else if (choice.toLowerCase().equals("view expenses"))
					{
					if (clients.size()<=0)
						{
						display.setCurrent(noClientsAlert);
						}
					else
						{
						viewMode= VIEW_TAKE_EXPENSES_MENU;
						navigationStack.push(displayable);
						viewExpensesMenu.setTitle("View Expenses");
						display.setCurrent(viewExpensesMenu);
						}
					}
				else if (choice.toLowerCase().equals("email data")
					&& AppSettings.networkEnabled){
					viewMode= VIEW_SEND_EXPENSES_MENU;
					navigationStack.push(displayable);
					display.setCurrent(emailForm);
					}
				else if (choice.toLowerCase().equals("settings"))
					{
					navigationStack.push(displayable);
					display.setCurrent(settingsForm);
					}
				else if (choice.toLowerCase().equals("help"))
					{
					navigationStack.push(displayable);
					display.setCurrent(helpMenu);
					}
				else if (choice.toLowerCase().equals("about"))
					{
					// About is an alert shown without a push, because dismissing it returns to the
					// main menu by itself.
					display.setCurrent(aboutAlert);
					}
				else if (choice.toLowerCase().equals("exit"))
					{
					showAdvert();
					}
				}
			else if (displayable==clientsMenu)
				{
				if (choice.toLowerCase().equals("new client/project"))
					{
					viewMode= ADD_CLIENT;
					navigationStack.push(displayable);
					clientForm.setTitle("New Client/Project");
					clientNameField.setString("");
					display.setCurrent(clientForm);
					}
				else if (choice.toLowerCase().equals("edit client/project"))
					{
					if (clients.size()<=0)
						{
						display.setCurrent(noClientsAlert);
						}
					else
						{
						viewMode= EDIT_CLIENT;
						navigationStack.push(displayable);
						clientForm.setTitle("Edit Client/Project");
						showClientPicker();
						}
					}
				else if (choice.toLowerCase().equals("delete client/project"))
					{
					if (clients.size()<=0)
						{
						display.setCurrent(noClientsAlert);
						}
					else
						{
						viewMode= DELETE_CLIENT;
						navigationStack.push(displayable);
						showClientPicker();
						}
					}
				}
			else if (displayable==expensesMenu)
				{
				// The expenses menu is pushed for all three choices, and any entry other than new
				// or edit is treated as delete.
				navigationStack.push(displayable);
				if (choice.toLowerCase().equals("new expense"))
					{
					viewMode= ADD_EXPENSE;
					expenseForm.setTitle("New Expense");
					}
				else if (choice.toLowerCase().equals("edit expense"))
					{
					viewMode= EDIT_EXPENSE;
					expenseForm.setTitle("Edit Expense");
					}
				else
					{
					viewMode= DELETE_EXPENSE;
					}
				showClientPicker();
				}
			else if (displayable==viewExpensesMenu)
				{
				// The menu is pushed before the mode changes, and the 128 bit of the previous
				// viewMode picks the send or viewing variant. After emailForm viewMode is 128, so
				// This Month gives 129; after the main menu it is 64, so it gives 65.
				navigationStack.push(displayable);
				if (choice.toLowerCase().equals("this month"))
					{
					viewMode= ((viewMode&VIEW_SEND_EXPENSES_MENU)==VIEW_SEND_EXPENSES_MENU)
						?SEND_THIS_MONTH:TAKE_THIS_MONTH;
					showClientPicker();
					}
				else if (choice.toLowerCase().equals("last month"))
					{
					viewMode= ((viewMode&VIEW_SEND_EXPENSES_MENU)==VIEW_SEND_EXPENSES_MENU)
						?SEND_LAST_MONTH:TAKE_LAST_MONTH;
					showClientPicker();
					}
				else if (choice.toLowerCase().equals("date range"))
					{
					viewMode= ((viewMode&VIEW_SEND_EXPENSES_MENU)==VIEW_SEND_EXPENSES_MENU)
						?SEND_DATE_RANGE:TAKE_DATE_RANGE;
					showClientPicker();
					}
				else if (choice.toLowerCase().equals("date range (all clients)"))
					{
					viewMode= ((viewMode&VIEW_SEND_EXPENSES_MENU)==VIEW_SEND_EXPENSES_MENU)
						?SEND_CLIENT_DATE_RANGE:TAKE_CLIENT_DATE_RANGE;
					// All-client ranges skip the client picker and go straight to the date form,
					// with Send or View put on it to match the flow.
					if (viewMode==SEND_CLIENT_DATE_RANGE)
						{
						dateRangeForm.removeCommand(viewCommand);
						dateRangeForm.addCommand(sendCommand);
						}
					else
						{
						dateRangeForm.removeCommand(sendCommand);
						dateRangeForm.addCommand(viewCommand);
						}
					display.setCurrent(dateRangeForm);
					}
				}
			else if (displayable==clientPicker)
				{
				navigationStack.push(displayable);
				// The picker lists clients in their current order, so the list index is a clients
				// index; the id and name are copied because a later save may re-sort the vector.
				selectedClientIndex= index;
				selectedClientId= ((Client)clients.elementAt(index)).id;
				selectedClientName= ((Client)clients.elementAt(index)).name;
				if (viewMode==DELETE_CLIENT)
					{
					Client client= (Client)clients.elementAt(index);
					// The form's single item is replaced with a question that names the client.
					confirmForm.delete(0);
					confirmForm.append("Are you sure you want to delete "
						+client.name+" this will remove all data associated with them?");
					display.setCurrent(confirmForm);
					}
				else if (viewMode==EDIT_CLIENT)
					{
					Client client= (Client)clients.elementAt(index);
					clientNameField.setString(client.name);
					display.setCurrent(clientForm);
					}
				else if (viewMode==ADD_EXPENSE)
					{
					showExpenseTypePicker();
					}
				else if ((viewMode==EDIT_EXPENSE) || (viewMode==DELETE_EXPENSE))
					{
					showExpenseRecordPicker();
					}
				else if ((viewMode==TAKE_THIS_MONTH) || (viewMode==TAKE_LAST_MONTH))
					{
					showMonthReport();
					}
				else if ((viewMode==SEND_THIS_MONTH) || (viewMode==SEND_LAST_MONTH))
					{
					// Month sends need no more input, so the loading screen is shown with Cancel
					// and sending starts straight away.
					loadingScreen.addCommand(cancelCommand);
					loadingScreen.setCommandListener(this);
					display.setCurrent(loadingScreen);
					sendReport();
					}
				else if (viewMode==TAKE_DATE_RANGE)
					{
					// Only one of View and Send stays on the form; removeCommand ignores a command
					// that is not present.
					dateRangeForm.removeCommand(sendCommand);
					dateRangeForm.addCommand(viewCommand);
					display.setCurrent(dateRangeForm);
					}
				else if (viewMode==SEND_DATE_RANGE)
					{
					dateRangeForm.removeCommand(viewCommand);
					dateRangeForm.addCommand(sendCommand);
					display.setCurrent(dateRangeForm);
					}
				}
			else if (displayable==expenseRecordPicker)
				{
				navigationStack.push(displayable);
				// This index points into expensesForSelectedClient, which was filled in list
				// order.
				selectedExpenseIndex= index;
				if (viewMode==DELETE_EXPENSE)
					{
					confirmForm.delete(0);
					confirmForm.append("Are you sure you want to delete this expense record?");
					display.setCurrent(confirmForm);
					}
				else if (viewMode==EDIT_EXPENSE)
					{
					Expense expense= (Expense)expensesForSelectedClient.elementAt(selectedExpenseIndex);
					// Here selectedClientIndex only supplies the form title; the amount goes back
					// into the field through formatAmount, using the same euro flag that parses it
					// on save.
					Client client= (Client)clients.elementAt(selectedClientIndex);
					descriptionField.setString(expense.description);
					expenseDateField.setDate(expense.date);
					amountField.setString(expense.formatAmount(useEuroAmounts));
					expenseForm.setTitle("Edit Expense - "+client.name);
					display.setCurrent(expenseForm);
					}
				}
			else if (displayable==expenseTypeMenu)
				{
				navigationStack.push(displayable);
				selectedExpenseTypeIndex= index;
				// A new expense starts with the category name as its description, today's date and
				// an empty amount.
				descriptionField.setString(Expense.categoryNames[selectedExpenseTypeIndex]);
				expenseDateField.setDate(new Date());
				amountField.setString("");
				expenseForm.setTitle("New Expense - "+selectedClientName);
				display.setCurrent(expenseForm);
				}
			else if (displayable==helpMenu)
				{
				navigationStack.push(displayable);
				// The list skips blanked names, so the topic is found by its name.
				for (index=0; !sectionNames[index].equals(choice); index++) {}
				showHelpTopic(index);
				}
			}
		}
	//-------------------------------------------------------------------------
	public final boolean validateDateRange()
		{
		Calendar startDate= Calendar.getInstance();
		Calendar endDate= Calendar.getInstance();
		// Equal dates pass, so a one-day range is allowed; a start after the end shows an alert
		// and returns false without changing screens.
		startDate.setTime(startDateField.getDate());
		endDate.setTime(endDateField.getDate());
		if (startDate.before(endDate) || startDate.equals(endDate))
			{
			return(true);
			}
		else
			{
			showAlert("Error","Your start date must be before your end date.");
			return(false);
			}
		}
	//-------------------------------------------------------------------------
	public final void showAlert(String title,String msg)
		{
		Alert alert;
		// Each call creates a new modal alert; when it is dismissed the display returns to the
		// screen that was current, so an input form stays open for correction.
		alert= new Alert(title,msg,null,AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
		}
	//-------------------------------------------------------------------------
	public final void showMainMenu()
		{
		display.setCurrent(mainMenu);
		}
	//-------------------------------------------------------------------------
	public final void quit()
		{
		// destroyApp(true) runs before notifyDestroyed tells the platform that the MIDlet has
		// ended.
		destroyApp(true);
		notifyDestroyed();
		}
	//-------------------------------------------------------------------------
	public final String formatDate(Calendar calendar)
		{
		int day, month;
		String text;
		// Day and month are padded to two digits and the year is written in full; Calendar.MONTH
		// counts from 0, hence the +1. For example, day 5 of month index 2 gives '05/03/' and then
		// the year, or '03/05/' with the US format.
		day= calendar.get(Calendar.DATE);
		month= calendar.get(Calendar.MONTH)+1;
		if (useUsDateFormat)
			{
			text= "";
			if (month<10) text+= "0";
			text+= month;
			text+= "/";
			if (day<10) text+= "0";
			text+= day;
			text+= "/";
			text+= calendar.get(Calendar.YEAR);
			}
		else
			{
			text= "";
			if (day<10) text+= "0";
			text+= day;
			text+= "/";
			if (month<10) text+= "0";
			text+= month;
			text+= "/";
			text+= calendar.get(Calendar.YEAR);
			}
		return(text);
		}
	//-------------------------------------------------------------------------
	public final String formatDateTime(Calendar calendar)
		{
		// Appends the 12-hour HOUR and the unpadded minute, so 9:05 in the evening prints as
		// '9:5'; only the debug output in showMonthReport uses it.
		String text= formatDate(calendar);
		text+= " ";
		text+= calendar.get(Calendar.HOUR);
		text+= ":";
		text+= calendar.get(Calendar.MINUTE);
		return(text);
		}
	//-------------------------------------------------------------------------
	public final void sortClients()
		{
		// Insertion sort into a new vector: each client goes before the first listed one whose
		// lowercased name compares greater, otherwise at the end, so equal names keep their order.
		// For example, inserting 'beta' into [alpha, Gamma] stops at Gamma and lands at index 1.
		Vector sortedClients= new Vector();
		// ITEMS ARE SORTED IN ALPHA ASCENDING ORDER
		Client client;
		Client listClient;
		boolean inserted;
		int index;
		Enumeration enumClient= clients.elements();
		while (enumClient.hasMoreElements())
			{
			client= (Client)enumClient.nextElement();
			index= 0;
			inserted= false;
			Enumeration enumeration= sortedClients.elements();
			while (enumeration.hasMoreElements() && !inserted)
				{
				listClient= (Client)enumeration.nextElement();
				if (listClient.name.toLowerCase().compareTo(client.name.toLowerCase())>0)
					{
					inserted= true;
					sortedClients.insertElementAt(client,index);
					}
				index++;
				}
			if (!inserted)
				{
				sortedClients.addElement(client);
				}
			}
		// The sorted elements are copied into a new vector assigned to clients, so any enumeration
		// over the old vector keeps its old order.
		clients= new Vector();
		enumClient= sortedClients.elements();
		while (enumClient.hasMoreElements())
			{
			clients.addElement(enumClient.nextElement());
			}
		}
	//-------------------------------------------------------------------------
	public final void sortExpenses()
		{
		// Uses the same insertion scheme by date, newest first: an expense goes before the first
		// listed one dated earlier, so equal dates keep their order. For example, days 3, 1 and 2
		// added in that order end up as 3, 2, 1.
		Vector sortedExpenses= new Vector();
		// ITEMS ARE SORTED IN DATE DESCENDING ORDER
		Expense expense;
		Expense listExpense;
		boolean inserted;
		Calendar cal1= Calendar.getInstance();
		Calendar cal2= Calendar.getInstance();
		int index;
		Enumeration enumExpense= expenses.elements();
		while (enumExpense.hasMoreElements())
			{
			expense= (Expense)enumExpense.nextElement();
			cal1.setTime(expense.date);
			index= 0;
			inserted= false;
			Enumeration enumeration= sortedExpenses.elements();
			while (enumeration.hasMoreElements() && !inserted)
				{
				listExpense= (Expense)enumeration.nextElement();
				// Two calendars are reused for the comparison, one holding the new expense's date
				// and one each listed expense's date.
				cal2.setTime(listExpense.date);
				if (cal2.before(cal1))
					{
					inserted= true;
					sortedExpenses.insertElementAt(expense,index);
					}
				index++;
				}
			if (!inserted)
				{
				sortedExpenses.addElement(expense);
				}
			}
		expenses= new Vector();
		enumExpense= sortedExpenses.elements();
		while (enumExpense.hasMoreElements())
			{
			expenses.addElement(enumExpense.nextElement());
			}
		}
//-----------------------------------------------------------------------------
public void startMainApp()
{
}				

public void pauseMainApp()
{
    
}

public void destroyMainApp(boolean unconditional)
{
}	
   /**
    * The pause is passed on to pauseMainApp only once VservManager.startMainApp is true; before
    * that the call does nothing.
    */
   public void pauseApp()
   {  
      if(VservManager.startMainApp)
    	pauseMainApp();
    else
		return;
   }
	//-------------------------------------------------------------------------
	public void destroyApp(boolean unconditional)
	{
	     // Both showAdvert and quit come through here, with false and true respectively.
	     destroyMainApp(unconditional);
	}
	//-------------------------------------------------------------------------
	// Constructor
	public void constructorMainApp() 
		{
		// Sets defaults before anything reads them, so dates are US format and amounts are dollars
		// until loadSettings finds stored values. It then loads AppSettings and BrandingConfig,
		// shows the loading screen and starts run with startupMode 0 to bring up the splash
		// screen.
		viewMode= ADD_CLIENT;
		monthNames=
			new String[] { "Jan","Feb","Mar","Apr","May","Jun"
				,"Jul","Aug","Sep","Oct","Nov","Dec" };
		currencySymbols= new String[] { "$","\u00A3","EUR " };
		useUsDateFormat= true;
		currencyIndex= 0;
		useEuroAmounts= false;
		currencySymbol= currencySymbols[currencyIndex];
		debugLogging= false;
		startupMode= 0;
		AppSettings.loadProperties(this);
		BrandingConfig.load(this);
		display= Display.getDisplay(this);
		exitCommand= new Command("Exit",Command.EXIT,0);
		loadingScreen= new SpriteCanvas("/loading.png",15,8);
		if (AppSettings.exitCommandActive) { loadingScreen.addCommand(exitCommand); }
		loadingScreen.start();
		display.setCurrent(loadingScreen);
		startupMode= 0;
		// run is started on a new thread, so the splash setup does not block the caller.
		Thread starter= new Thread(this);
		starter.start();
		}
	//-------------------------------------------------------------------------
	protected void startApp() 
		{
		// On each start, startMainApp is called once VservManager.startMainApp is set. Before
		// that, the first call sets isStartInstanceRunning and calls VservManager.showAtStart with
		// the appId and viewMandatory options, and later calls return early.
		if(VservManager.startMainApp)
			startMainApp();
	    else if(isStartInstanceRunning==true)
			return;
		else
		{
		isStartInstanceRunning=true;
		configHashTable = new Hashtable();
		configHashTable.put("appId", "YOUR_APP_ID");
		configHashTable.put("viewMandatory", "true");
		new VservManager(this, configHashTable).showAtStart();
		}
	}
}
//-----------------------------------------------------------------------------
