package com.syrerio.zce.editor;

import com.syrerio.zce.ParserException;
import com.syrerio.zce.predicates.DefaultPredicateBuilder;
import com.syrerio.zce.predicates.ICalculate;
import com.syrerio.zce.predicates.IPredicate;
import com.syrerio.zce.predicates.IPredicateBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.xml.sax.SAXParseException;

/**
 * Main window of the rule editor. It holds the open rule files and the rules tree, plus tab pages
 * that edit one rule at a time through activeRule.
 */
public class ZCERuleEditor {
	/**
	 * Must be initialized before keyMapper and before any instance field that calls
	 * getResourceString, because both read it.
	 */
	public static ResourceBundle resourceBundle = ResourceBundle.getBundle("com.syrerio.zce.editor.ZCERuleEditor");
	public static KeyMapper keyMapper = new KeyMapper(resourceBundle);
	GenerateRuleText genText = null;
	Color explainRuleForeground = null;
	
	Display display;
	Shell shell;
	SashForm mainSashForm;

	Color readOnlyBackground; // background color for disabled items
	
	final static String RULE_DTD = "rule.dtd";

	/**
	 * Display values of the rule types. ruleTypeText and the New menus hold these, so type
	 * comparisons in this class use them instead of the stored type names.
	 */
	String MATCH = getResourceString("Rule_Type_DV.0");
	String THRESHOLD = getResourceString("Rule_Type_DV.1");
	String PASSTHROUGH = getResourceString("Rule_Type_DV.2");
	String RESETONMATCH = getResourceString("Rule_Type_DV.3");
	String COLLECT = getResourceString("Rule_Type_DV.4");
	String DUPLICATES = getResourceString("Rule_Type_DV.5");

	String[] ruleTypes = keyMapper.getAllDisplayValues("Rule_Type");
	String ruleFile;

	/**
	 * Modes of updateLabelsView: labels defined in the file, labels read from the labels file, or
	 * both.
	 */
	int LABELS_TABLE = 0;
	int LABELS_FILE = 1;
	int LABELS_ALL = 2;

	int currentMouseX, currentMouseY; // Used to make the context menu pop up where the right click happened

	Table mainVariablesTable;
	Table mainLabelsTable;

	/**
	 * Shared with other classes through static fields and valid only after initialize has loaded
	 * them on the current Display.
	 */
	static Image XML_FILE_ERROR;
	static Image FILE;
	static Image FILE_ERROR;
	static Image FOLDER;
	static Image FOLDER_ERROR;
	static Image RULE;
	static Image RULE_ERROR;
	static Image NEW_FILE;
	static Image EDITED_FILE;
	static Image ACCEPT;
	static Image CLOSE;
	static Image ZCE;

	StyledText predicateArgText;

	String selectedRuleType = null;

	TabFolder tf = null;
	Group generalParmsViewGroup = null;
	Group specificParmsViewGroup = null;
	Group predicatesViewGroup = null;
	Group actionsViewGroup = null;
	Text ruleTypeText = null;
	Group cloneGroup = null;
	
	Composite editViewComposite = null;

	MenuItem file_new_item;
	MenuItem file_open_item;
	Text ruleIDText;
	Tree rulesTree;
	TreeItem currentTreeItem = null;
	RuleFile currentRuleFile = null;

	Text xmlText;

	Button cloneEnabler;
	Rule currentRule = null;
	RuleGroup currentRuleGroup = null;
	RuleGroup currentBufferedRuleGroup = null;

	MenuItem addFolderMenu;
	MenuItem renameRuleMenu;
	MenuItem deleteRuleMenu;
	MenuItem addFileMenu;
	MenuItem propertiesMenu;
	MenuItem cutRuleMenu;
	MenuItem copyRuleMenu;
	MenuItem pasteRuleMenu;
	MenuItem viewXMLMenu;
	MenuItem saveMenu;
	MenuItem saveAsMenu;
	MenuItem editLabelsMenu;
	MenuItem editVarsMenu; 
	MenuItem systemEditMenu;
	MenuItem addRulesMenuItem[];

	/**
	 * Starts false; initialize toggles it once to push the non-editing state onto the widgets.
	 */
	boolean editingCurrentRule = false;
	/**
	 * Open XML dump windows, refreshed after every change to the model.
	 */
	HashMap xmlDumps = new HashMap();

	Button commitButton;
	Button revertButton;
	Button explainButton;

	XMLParser parser;

	Label scopeLabel;
	Label fileLabel;
	Text attributeListText;
	Combo imaCombo;
	Text aggregationValue;
	Text aggregateValText;
	Button ts_aggregate;
	Button aggregateEditButton;
	StyledText aggregateArgText;
	DragSource aggregateVarsDragSource = null;
	DragSource aggregateLabelsDragSource = null;
	Table aggregateLabelsView;
	Table aggregateVariablesView;

	Text eventTypesText;
	Shell eventTypesShell;
	Button etb_all;
	ArrayList etb_group;
	Table etb_Table;
	Button selectAll_button;
	Button deselectAll_button;

	Text predicateErrorText;
	Text predicatesErrorText;
	Text aggregateErrorText;
	Table predicateTable;
	Button pb_add;
	Button pb_edit;
	Button pb_delete;
	Button pb_moveUp;
	Button pb_moveDown;
	Shell predicateEditShell = null;
	Table predicateLabelsView;
	Table predicateVariablesView;
	DragSource predVarsDragSource = null;
	DragSource predLabelsDragSource = null;
	Table actionTable;
	Button ab_add;
	Button ab_edit;
	Button ab_delete;
	Button ab_clear;
	Button ab_moveUp;
	Button ab_moveDown;

	/**
	 * Working copy of the selected rule; the tab page widgets are loaded from it and saved into
	 * it.
	 */
	EditorRule activeRule = null;

	Composite controlButtonsComposite = null;

	Table varsEditTable = null;
	EditableVarsTable evt = null;
	Text varsErrorText;

	Text label_file_text;
	Table labelsEditTable = null;
	EditableLabelsTable elt = null;
	Button label_def_button;
	Button label_file_button;
	Button label_table_button;
	Button label_add;
	Button label_delete;
	Button label_clear;
	Combo type_choices;
	Text labelErrorText;
	ArrayList ruleFiles = new ArrayList();

	String docURL = "";

	/**
	 * Prints usage and exits with status -1, so it never returns.
	 */
	public static void usage(){
		System.err.println(getResourceString("COMMAND_LINE_USAGE"));
		System.exit(-1);
	}

	public static void main(String[] args) {
		String docURL = "";

		for (int i = 0; i < args.length; i++){
			try {
				// -docURL needs a following argument. A missing one raises the index exception
				// caught below and ends in usage().
				if (args[i].equals("-docURL")) {
					docURL = args[++i];
					try {
						// The URL is checked by reading one byte; a malformed or unreadable URL
						// ends the program.
						URL testUrl = new URL(docURL);
						InputStream is = testUrl.openStream();
						is.read();
						is.close();
					} catch(MalformedURLException me) {
				      System.err.println(getResourceString("COMMAND_LINE_ERR_MALFORMED") + docURL);
				      usage();
					} catch(IOException ie) {
				      System.err.println(getResourceString("COMMAND_LINE_ERR_IO") + docURL);
				      usage();
					}
				} else {
					System.err.println(getResourceString("COMMAND_LINE_ERR_UNRECOGNIZED") + args[i]);
					usage();
				}
			} catch (ArrayIndexOutOfBoundsException e){
				usage();
			}
		}

		new ZCERuleEditor().initialize(docURL);
		// the correlator started by File > Start ZCE keeps its threads
		System.exit(0);
	}

	/**
	 * Load images for the Rules View
	 * @param image	String of image file
	 * @return	Image used for the rules TreeItem
	 */
	Image loadImage(String image) {
		// Icons are read from the classpath under the editor's icons folder.
		InputStream is = getClass().getResourceAsStream("/com/syrerio/zce/editor/icons/" + image);
		return new Image(display, is);
	}

	/** 
	 * Initialize Editor
	 * @param docURL URL to use for validation of XML parsing
	 */	
	public void initialize(String docURL) {
		this.docURL = docURL;
		display = new Display();

		// Images need the Display, so they are loaded after it exists and before any widget uses
		// them.
		XML_FILE_ERROR = loadImage("error.gif");
		FILE = loadImage("file_obj.gif");
		FILE_ERROR = loadImage("file_obj_error.gif");
		FOLDER = loadImage("folder.gif");
		FOLDER_ERROR = loadImage("folder_error.gif");
		RULE = loadImage("rule.gif");
		RULE_ERROR = loadImage("rule_error.gif");
		NEW_FILE = loadImage("new_file.gif");
		EDITED_FILE = loadImage("edited_file.gif");
		ACCEPT = loadImage("accept.gif");
		CLOSE = loadImage("close.gif");
		ZCE = loadImage("zce.gif");

		shell = new Shell(display, SWT.SHELL_TRIM);
		GridLayout gridLayout = new GridLayout();
		shell.setLayout(gridLayout);

		shell.setText(getResourceString("RULE_EDITOR_NAME"));
		shell.setImage(ZCE);
		shell.addShellListener(new ZCERuleEditorClosure(this));

		genText = new GenerateRuleText();
		explainRuleForeground = new Color(display, 0, 0, 255);

		readOnlyBackground = new Color(display, 240, 240, 240);

		// The contents must exist before clearRules and enableRulesButton, which touch the tree,
		// the menus and the tab folder.
		createShellContents();
		clearRules();
		enableRulesButton();
		activeRule = new EditorRule();
		// The field starts false, so a single false call would return early. Toggling true and
		// then false applies the non-editing state.
		editingCurrentRule(true);
		editingCurrentRule(false);

		shell.pack(true);
		shell.open();
		// The event loop runs until the main shell is closed, then the display is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * Create all the widgets for the rules editor
	 */
	private void createShellContents() {
		Menu menubar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menubar);

		createFileMenu(menubar);
		createToolsMenu(menubar);
		createHelpMenu(menubar);

		mainSashForm = new SashForm(shell, SWT.NONE);
		mainSashForm.setOrientation(SWT.HORIZONTAL);
		mainSashForm.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The labels view must exist before createEditView, because the clone box attaches a drag
		// source to mainLabelsTable.
		createLabelsVarsRulesView(mainSashForm);
		createEditView(mainSashForm);

		// The tree side gets 2 parts of the width and the edit view 5.
		mainSashForm.setWeights(new int[] { 2, 5 });
	}

	/**
	 * Create the file menu layout
	 * @param parent	Parent menu to build the file menu on
	 */
	private void createFileMenu(Menu parent) {
		Menu menu = new Menu(parent);

		MenuItem header = new MenuItem(parent, SWT.CASCADE);
		header.setText(getResourceString("FILE_HEADER"));
		header.setMenu(menu);

		file_new_item = new MenuItem(menu, SWT.PUSH);
		file_new_item.setText(getResourceString("FILE_NEW"));
		file_new_item.addSelectionListener(new ZCERuleEditorClosure2(this));

		file_open_item = new MenuItem(menu, SWT.PUSH);
		file_open_item.setText(getResourceString("FILE_OPEN"));
		file_open_item.addSelectionListener(new ZCERuleEditorClosure3(this));

		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(getResourceString("FILE_SAVE_ALL"));
		item.addSelectionListener(new ZCERuleEditorClosure4(this));

		item = new MenuItem(menu, SWT.PUSH);
		item.setText(getResourceString("FILE_CLOSE_ALL"));
		item.addSelectionListener(new ZCERuleEditorClosure5(this));

		// The Start item is added only when the bundle has DEBUG set to "true"; a missing key is
		// ignored.
		try {
			String msg = resourceBundle.getString("DEBUG");
			if (("true").equals(msg)) {
			    new MenuItem(menu, SWT.SEPARATOR);
		
				item = new MenuItem(menu, SWT.PUSH);
				item.setText(getResourceString("START_ZCE"));
				item.addSelectionListener(new ZCERuleEditorClosure6(this));
			}
		} catch (MissingResourceException me){
		}

		new MenuItem(menu, SWT.SEPARATOR);
		                                       
		MenuItem systemEdit = new MenuItem(menu, SWT.CASCADE);
		systemEdit.setText(getResourceString("FILE_XML_EDITOR"));
		systemEdit.addSelectionListener(new ZCERuleEditorClosure7(this));

		new MenuItem(menu, SWT.SEPARATOR);
		item = new MenuItem(menu, SWT.PUSH);
		item.setText(getResourceString("FILE_PROPERTIES"));
		item.setEnabled(false);
		item.addSelectionListener(new ZCERuleEditorClosure8(this));

		new MenuItem(menu, SWT.SEPARATOR);

		item = new MenuItem(menu, SWT.PUSH);
		item.setText(getResourceString("Generic_Exit"));
		item.addSelectionListener(new ZCERuleEditorClosure9(this));
	}

	/**
	 * Popup window to allow the user to browse to an xml rule file to open
	 * @param title	    Title to use for the popup window
	 */
	final void open(String title) {
		// Several files may be chosen. Each is opened in turn and failures are reported per file.
		FileDialog fd = new FileDialog(shell, SWT.OPEN | SWT.MULTI);
		fd.setText(title);
		String[] filterExts = { "*.xml", "*" };
		fd.setFilterExtensions(filterExts);
		String ret = fd.open();
		if (ret == null){
			return;
		}
		String[] files = fd.getFileNames();
		nextFile: for(int i = 0; i < files.length; i++){
			try {
				// Each file gets a new parser, because a parser keeps adding to the same Engine.
				parser = new XMLParser();
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
				messageBox.setMessage(getResourceString("FILE_OPEN_ERR_XMLPARSER") + ": \n" + e.toString());
				messageBox.open();
			}
			try {
				String filename;
				// If the filter path is a drive root it already ends with a separator.
				if (fd.getFilterPath().endsWith(File.separator)){
				    filename = fd.getFilterPath()+files[i];
				} else {
				    filename = fd.getFilterPath()+File.separator+files[i];
				}
				// A file already open under the same path is reported and skipped.
				for(int j = 0; j < ruleFiles.size(); j++){
					RuleFile ruleFile = (RuleFile) ruleFiles.get(j);
					if (ruleFile.path.equals(filename)){
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
						messageBox.setMessage(filename  + ": " + getResourceString("FILE_OPEN_ERR_FILEOPEN"));
						messageBox.open();
						continue nextFile;
					}
				}
				// createRulesTree shows parse errors as an error node; exceptions caught here come
				// from other failures.
				currentTreeItem = createRulesTree(fd.getFilterPath(), filename, files[i]);
			} catch (Exception e) {
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
				messageBox.setMessage(getResourceString("FILE_OPEN_ERR_CANNOTPROCESS") + ": \n" + e.getMessage());
				messageBox.open();
			}
		}
		// setSelection does not notify selection listeners, so the event is sent explicitly to
		// load the selected node into the edit view.
		rulesTree.setSelection(new TreeItem[] { currentTreeItem });
		Event event = new Event();
		event.item = currentTreeItem;
		event.type = 32;
		rulesTree.notifyListeners(SWT.Selection, event);
		// The main tables are refilled with all labels and all variables of the current file.
		updateLabelsView(mainLabelsTable, LABELS_ALL);
		updateVarsView(mainVariablesTable, "", false);
	}

	/**
	 * Popup window to allow the user to set the save to name and set the name
	 * @param ruleFile	Rule file to save
	 * @param saveAs	Boolean true if user wants to save as
	 */
	void save(RuleFile ruleFile, boolean saveAs) {
		String filename = null;
		String file = null;
		// Save As forgets the current name so that the dialog below is shown.
		if (saveAs){
			ruleFile.assign = currentRuleFile.NOT_ASSIGNED;
		}
		// Repeats until the file is written; the loop only ends early when a dialog is cancelled.
		while(true){
			if (ruleFile.assign != ruleFile.ASSIGNED) { // need to give a name to the file
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd.setText(getResourceString("FILE_SAVE_DIALOG") + ruleFile);
				String[] filterExts = { "*.xml", "*" };
				fd.setFilterExtensions(filterExts);
				boolean done = false;
				// Asks again until the name is new or overwriting is confirmed. Declining clears
				// the name in the dialog.
				while (!done) {
					if (fd.open() == null) {
						return;
					}
					file = fd.getFileName();
					// The extension is added before the existence check, so "rules" is checked and
					// saved as "rules.xml".
					if (!file.endsWith(".xml")) { // set up the xml extension if none is set
						file += ".xml";
					}
					filename = fd.getFilterPath() + File.separator + file;
					File newFile = new File(filename);
					if (newFile.exists()) {
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES | SWT.NO);
						MessageFormat mf = new MessageFormat(getResourceString("FILE_SAVE_DIALOG_OW"));
						Object[] args = { file };
						messageBox.setMessage(mf.format(args));
						int ret = messageBox.open();
						if (ret == SWT.NO) {
							fd.setFileName("");
						} else {
							done = true;
						}
					} else {
						done = true;
					}
				}
				// A DTD is offered only for a file without a DTD reference, and only when rule.dtd
				// is not already in the target folder.
				if (ruleFile.engine.dtdFile == null) {
					File dtdFile = new File(fd.getFilterPath() + File.separatorChar + RULE_DTD);
					if (!dtdFile.exists()) {
						MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
						messageBox.setMessage(getResourceString("FILE_OPEN_ERR_NODTD") + "\n" + getResourceString("FILE_OPEN_ASK_NODTD"));
						int ret = messageBox.open();
						// OK copies the bundled DTD there and references it; if the copy fails the
						// whole save starts again. Cancel saves without a DTD reference.
						if (ret == SWT.OK) {
							if (!saveDefaultDTD(fd.getFilterPath())){
						    	continue;
							}
							ruleFile.engine.dtdFile = RULE_DTD;
						}
					}
				}
				// here we have a filename and a path
				ruleFile.path = filename;
				ruleFile.name = file;
			}else{
				// the filename is already set
				filename = ruleFile.path;
			}
	
			try {
				// The file counts as named only after this write succeeds, so a failure asks for a
				// name again.
				FileOutputStream fout = new FileOutputStream(filename);
				PrintStream out = new PrintStream(fout);
				ruleFile.engine.dumpXML(ruleFile.engine, out);
				out.close();
				ruleFile.assign = ruleFile.ASSIGNED;
				setRuleModified(ruleFile, false);
			} catch (Exception ex) {
				ex.printStackTrace();
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
				messageBox.setMessage(getResourceString("FILE_SAVE_ERROR") + filename );
				messageBox.open();
				ruleFile.assign = ruleFile.NOT_ASSIGNED;
				continue;  // Make the user try again
			}
			break;  // we must have been OK to get here
		}
		// Reselects the current item so the edit view reflects the saved state.
		rulesTree.setSelection(new TreeItem[] { currentTreeItem });
		Event event = new Event();
		event.item = currentTreeItem;
		event.type = 32;
		rulesTree.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Save default DTD file to the filesystem
	 * @param path		Directory where the DTD will be saved
	 */
	boolean saveDefaultDTD(String path){
		// The default DTD is read from the classpath. Returns false, after showing a message, when
		// it is missing or cannot be written.
		String dtdRef = "/com/syrerio/zce/test/" + RULE_DTD; 
		InputStream is = getClass().getResourceAsStream(dtdRef); 
		
		if (is == null){
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
			messageBox.setMessage(getResourceString("FILE_OPEN_ERR_NODEFDTD") + ": " + dtdRef);
			messageBox.open();
			return false;
		}
		try {
			FileOutputStream fout = new FileOutputStream(path + File.separatorChar + RULE_DTD);
			// Copies byte by byte while the stream reports data available.
			while (is.available() > 0){
				int c = is.read();
				if (c != -1){
					fout.write(c);
				}
			}
			is.close();
			fout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
			messageBox.setMessage(getResourceString("FILE_OPEN_ERR_DEFDTDSAVE") + ": " + path);
			messageBox.open();
			return false;
		}
		return true;
	}

	/**
	 * Save all rule files
	 */
	void saveAll(){
		// The dialog returns the files to save, or null when cancelled.
		SaveAllDialog dialog = new SaveAllDialog(shell, SWT.NONE);
		RuleFile[] rule2saves = dialog.open(ruleFiles);

		if (rule2saves != null) {
			for (int i = 0; i < rule2saves.length; i++){
				save(rule2saves[i], false);
			}
		}
	}

	/**
	 * Build the tools menu for the rules editor
	 * @param parent 	Menu used to build the tools menu
	 */
	private void createToolsMenu(Menu parent) {
		Menu menu = new Menu(parent);

		MenuItem header = new MenuItem(parent, SWT.CASCADE);
		header.setText(getResourceString("TOOLS_HEADER"));
		header.setMenu(menu);

		editLabelsMenu = new MenuItem(menu, SWT.PUSH);
		editLabelsMenu.setText(getResourceString("TOOLS_EDIT_LABELS"));
		editLabelsMenu.addSelectionListener(new ZCERuleEditorClosure10(this));
	}

	/**
	 * Popup window for editing the label file
	 */
	final void createLabelsEditor() {
		// Modal window with three label sources: a default type, a labels file and a table kept in
		// the rule file. Each is switched on by its own check box.
		Shell labelsEditShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
		labelsEditShell.setImage(ZCE);
		labelsEditShell.setText(getResourceString("Labels_Editor_Title"));
		labelsEditShell.setSize(350, 520);
		GridLayout gridLayout = new GridLayout();
		labelsEditShell.setLayout(gridLayout);
		labelsEditShell.setLayoutData(new GridData(GridData.FILL_BOTH));

		Text introText = new Text(labelsEditShell, SWT.READ_ONLY);
		introText.setText(getResourceString("Labels_Editor_Intro"));

		Composite labelsEditComposite = new Composite(labelsEditShell, SWT.NONE);
		labelsEditComposite.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		labelsEditComposite.setLayoutData(gridData);

		Group label_def_group = new Group(labelsEditComposite, SWT.NONE);
		label_def_group.setLayout(new GridLayout());
		label_def_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_def_button = new Button(label_def_group, SWT.CHECK);
		label_def_button.setText(getResourceString("Label_Default_Hdr"));
		label_def_button.setToolTipText(getToolTipHelp("Label_Default"));

		label_def_button.addSelectionListener(new ZCERuleEditorClosure11(this));

		type_choices = new Combo(label_def_group, SWT.READ_ONLY);
		type_choices.setItems(keyMapper.getAllDisplayValues("Label_Default"));
		type_choices.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		type_choices.setText(getResourceString("Label_Default_Default"));

		// The check boxes start from the current file: default type set, labels file set, labels
		// table not empty.
		if (currentRuleFile != null && !currentRuleFile.engine.default_label_type.equals("")) {
			label_def_button.setSelection(true);
			type_choices.setText(keyMapper.convertToDV("Label_Default", currentRuleFile.engine.default_label_type));
		} else {
			label_def_button.setSelection(false);
			type_choices.setEnabled(false);
		}

		Group label_file_group = new Group(labelsEditComposite, SWT.NONE);
		label_file_group.setLayout(new GridLayout());
		label_file_group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_file_button = new Button(label_file_group, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		label_file_button.setLayoutData(gridData);
		label_file_button.setText(getResourceString("Label_File_Hdr"));
		label_file_button.setToolTipText(getToolTipHelp("Label_File"));

		label_file_button.addSelectionListener(new ZCERuleEditorClosure12(this));

		Composite label_file_composite = new Composite(label_file_group, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		label_file_composite.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		label_file_composite.setLayoutData(gridData);

		label_file_text = new Text(label_file_composite, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		label_file_text.setLayoutData(gridData);
		label_file_text.setText("");

		Button label_file_browse_button = new Button(label_file_composite, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		label_file_browse_button.setLayoutData(gridData);
		label_file_browse_button.setText(getResourceString("Generic_Browse"));

		label_file_browse_button.addSelectionListener(new ZCERuleEditorClosure13(this));

		if (currentRuleFile != null && !currentRuleFile.engine.labels_file.equals("")) {
			label_file_button.setSelection(true);
			label_file_text.setText(currentRuleFile.engine.labels_file);
		} else {
			label_file_button.setSelection(false);
			label_file_text.setEnabled(false);
		}

		Group labels_group = new Group(labelsEditComposite, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		labels_group.setLayout(gridLayout);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		labels_group.setLayoutData(gridData);

		label_table_button = new Button(labels_group, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		label_table_button.setLayoutData(gridData);
		label_table_button.setText(getResourceString("Label_Table_Hdr"));
		label_table_button.setToolTipText(getToolTipHelp("Label_Table"));

		label_table_button.addSelectionListener(new ZCERuleEditorClosure14(this));

		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		labelsEditTable = new Table(labels_group, style);
		labelsEditTable.setLinesVisible(true);
		labelsEditTable.setHeaderVisible(true);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		gridData.heightHint = 150;
		labelsEditTable.setLayoutData(gridData);

		// Four columns: event type, name, type, and the rules using the label.
		TableColumn tc = new TableColumn(labelsEditTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_EventType"));
		tc.setWidth(80);

		tc = new TableColumn(labelsEditTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_LabelName"));
		tc.setWidth(100);

		tc = new TableColumn(labelsEditTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_LabelType"));
		tc.setWidth(100);

		tc = new TableColumn(labelsEditTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_Rules"));
		tc.setWidth(100);

		updateLabelsView(labelsEditTable, LABELS_TABLE);

		elt = new EditableLabelsTable(labelsEditTable);

		label_add = new Button(labels_group, SWT.PUSH);
		label_add.setText(getResourceString("Generic_Add"));
		label_add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_add.addSelectionListener(new ZCERuleEditorClosure15(this));

		label_delete = new Button(labels_group, SWT.PUSH);
		label_delete.setText(getResourceString("Generic_Delete"));
		label_delete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_delete.addSelectionListener(new ZCERuleEditorClosure16(this));

		label_clear = new Button(labels_group, SWT.PUSH);
		label_clear.setText(getResourceString("Generic_ClearAll"));
		label_clear.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_clear.addSelectionListener(new ZCERuleEditorClosure17(this));

		if (currentRuleFile != null && (currentRuleFile.engine.labels.size() != 0)) {
			label_table_button.setSelection(true);
			labelsEditTable.setEnabled(true);
			label_add.setEnabled(true);
			label_delete.setEnabled(true);
			label_clear.setEnabled(true);
		} else {
			label_table_button.setSelection(false);
			labelsEditTable.setEnabled(false);
			label_add.setEnabled(false);
			label_delete.setEnabled(false);
			label_clear.setEnabled(false);
		}

		labelErrorText = createErrorText(labelsEditShell, 3, 30);

		Group labelsControlsGroup = new Group(labelsEditShell, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		labelsControlsGroup.setLayout(gridLayout);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		labelsControlsGroup.setLayoutData(gridData);

		Button label_verify = new Button(labelsControlsGroup, SWT.PUSH);
		label_verify.setText(getResourceString("Generic_Verify"));
		label_verify.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_verify.addSelectionListener(new ZCERuleEditorClosure18(this));

		Button label_save = new Button(labelsControlsGroup, SWT.PUSH);
		label_save.setText(getResourceString("Generic_OK"));
		label_save.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_save.addSelectionListener(new ZCERuleEditorClosure19(this));

		Button label_cancel = new Button(labelsControlsGroup, SWT.PUSH);
		label_cancel.setText(getResourceString("Generic_Cancel"));
		label_cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label_cancel.addSelectionListener(new ZCERuleEditorClosure20(this));

		labelsEditShell.pack(true);
		labelsEditShell.open();

	}

	/**
	 * Popup file selection box to choose the labels filename
	 * @return String filename of the labels
	 */
	final String selectLabelsFile() {
		// Returns the full path of the chosen file, or "" when cancelled.
		FileDialog fd = new FileDialog(shell, SWT.OPEN);
		fd.setText(getResourceString("Label_File_Hdr"));
		String[] filterExts = { "*.txt", "*" };
		fd.setFilterExtensions(filterExts);
		String ret = fd.open();
		if (ret != null) {
			return fd.getFilterPath() + File.separator + fd.getFileName();
		} else {
			return "";
		}
	}

	/**
	 * Verify file and table labels
	 * @return boolean true if the labels seem to be OK
	 */
	final boolean verifyLabelsEditor() {
		// Checks the labels file first, then the table. The first problem found is shown and ends
		// the check.
		labelErrorText.setText("");
		if (label_file_button.getSelection()) {
			String fileName = label_file_text.getText();
			File fd = new File(fileName);
			if (!fd.exists()) {
				label_file_text.forceFocus();
				label_file_text.selectAll();
				MessageFormat mf = new MessageFormat(getResourceString("Labels_File_Err_NoFile"));
				// An empty name is shown as {} so the message still has a value.
				if (fileName.trim().equals("")){
					fileName = "{}";
				}
				Object[] args = { fileName };
				labelErrorText.setText(mf.format(args));
				return false;
			}
			if (!checkLabelsFile(label_file_text.getText())) {
				label_file_text.forceFocus();
				label_file_text.selectAll();
				MessageFormat mf = new MessageFormat(getResourceString("Labels_File_Err_Parse"));
				Object[] args = { fileName };
				labelErrorText.setText(mf.format(args));
				return false;
			}
		}
		if (label_table_button.getSelection()) {
			elt.resetEditors();
			ZCELabel[] labels = new ZCELabel[labelsEditTable.getItemCount()];

			HashSet hs = new HashSet();
			for (int i = 0; i < labelsEditTable.getItemCount(); i++) {
				TableItem item = labelsEditTable.getItem(i);
				labels[i] = new ZCELabel(item.getText(0), item.getText(1), keyMapper.convertToTV("Label_Default", item.getText(2)));
				// A duplicate is a row with the same type, name and event type, joined with | into
				// a key such as "T|n|E".
				if (!hs.add(labels[i].type +"|"+ labels[i].name +"|"+ labels[i].eventType)) {
					labelsEditTable.setFocus();
					labelsEditTable.setSelection(i);
					MessageFormat mf = new MessageFormat(getResourceString("Label_Table_Err_Duplicate"));
					Object[] args = { labels[i].eventType, labels[i].name, labels[i].type };
					labelErrorText.setText(mf.format(args));
					return false;
				}
			}
		}
		return true;
	}

	private boolean checkLabelsFile(String fileName) {
		try{
			// The parser class is loaded by name. Any failure, including a parse error in the
			// file, rejects the file.
			Class clazz = Class.forName("com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder");
			Object o = clazz.newInstance();
			DefaultPredicateBuilder predicateBuilder = (DefaultPredicateBuilder) o;
			predicateBuilder.setParameter("labelsFile", "file:///" + fileName);
			return true;
		} catch (ParserException pe){
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Popup window for editing the variable table
	 */
	final void createVariablesEditor() {
		// Modal editor for the variables of the current file, with add, delete and clear buttons
		// and a verify step.
		Shell varsEditShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
		varsEditShell.setImage(ZCE);
		varsEditShell.setText(getResourceString("Variables_Editor_Title"));
		varsEditShell.setSize(350, 520);
		GridLayout gridLayout = new GridLayout();
		varsEditShell.setLayout(gridLayout);
		varsEditShell.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group varsEditGroup = new Group(varsEditShell, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		varsEditGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		varsEditGroup.setLayoutData(gridData);
		varsEditGroup.setToolTipText(getToolTipHelp("Variables_Editor"));

		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		varsEditTable = new Table(varsEditGroup, style);
		varsEditTable.setLinesVisible(true);
		varsEditTable.setHeaderVisible(true);

		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		gridData.heightHint = 150;
		varsEditTable.setLayoutData(gridData);

		TableColumn tc = new TableColumn(varsEditTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Scope"));
		tc.setWidth(100);

		tc = new TableColumn(varsEditTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Name"));
		tc.setWidth(100);

		tc = new TableColumn(varsEditTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Type"));
		tc.setWidth(100);

		tc = new TableColumn(varsEditTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Value"));
		tc.setWidth(100);

		// Lists all variables without scope filtering.
		updateVarsView(varsEditTable, "", false);

		evt = new EditableVarsTable(varsEditTable);

		Button var_add = new Button(varsEditGroup, SWT.PUSH);
		var_add.setData("table", varsEditTable);
		var_add.setText(getResourceString("Generic_Add"));
		var_add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		var_add.addSelectionListener(new ZCERuleEditorClosure21(this));

		Button var_delete = new Button(varsEditGroup, SWT.PUSH);
		var_delete.setText(getResourceString("Generic_Delete"));
		var_delete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		var_delete.addSelectionListener(new ZCERuleEditorClosure22(this));

		Button var_clear = new Button(varsEditGroup, SWT.PUSH);
		var_clear.setText(getResourceString("Generic_ClearAll"));
		var_clear.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		var_clear.addSelectionListener(new ZCERuleEditorClosure23(this));

		varsErrorText = createErrorText(varsEditShell, 3, 30);

		Group varsControlsGroup = new Group(varsEditShell, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		varsControlsGroup.setLayout(gridLayout);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		varsControlsGroup.setLayoutData(gridData);

		Button var_verif = new Button(varsControlsGroup, SWT.PUSH);
		var_verif.setText(getResourceString("Generic_Verify"));
		var_verif.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		var_verif.addSelectionListener(new ZCERuleEditorClosure24(this));

		Button var_save = new Button(varsControlsGroup, SWT.PUSH);
		var_save.setText(getResourceString("Generic_OK"));
		var_save.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		var_save.addSelectionListener(new ZCERuleEditorClosure25(this));

		Button var_cancel = new Button(varsControlsGroup, SWT.PUSH);
		var_cancel.setText(getResourceString("Generic_Cancel"));
		var_cancel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		var_cancel.addSelectionListener(new ZCERuleEditorClosure26(this));

		varsEditShell.pack(true);
		varsEditShell.open();

	}

	/**
	 * Build help menu
	 * @param parent	Menu used to build help menus
	 */
	private void createHelpMenu(Menu parent) {
		Menu menu = new Menu(parent);

		MenuItem header = new MenuItem(parent, SWT.CASCADE);
		header.setText(getResourceString("HELP_HEADER"));
		header.setMenu(menu);

		MenuItem item1 = new MenuItem(menu, SWT.PUSH);
		item1.setText(getResourceString("HELP_ONLINE"));
		item1.addSelectionListener(new ZCERuleEditorClosure27(this));

		MenuItem item2 = new MenuItem(menu, SWT.PUSH);
		item2.setText(getResourceString("HELP_ABOUT"));
		item2.addSelectionListener(new ZCERuleEditorClosure28(this));
	}

	/**
	 * Create the layout of the labels variables and rules window
	 * @param parent	The composite used to build this window of editor
	 */
	private void createLabelsVarsRulesView(Composite parent) {
		// Labels, rules and variables are stacked vertically with weights 2, 5 and 2.
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		sashForm.setOrientation(SWT.VERTICAL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;
		gridData.widthHint = 250;
		sashForm.setLayoutData(gridData);

		mainLabelsTable = createLabelsView(sashForm);

		createRulesView(sashForm);

		mainVariablesTable = createVariablesView(sashForm);

		sashForm.setSize(150, 500);
		sashForm.setWeights(new int[] { 2, 5, 2 });
	}

	/**
	 * Update the data in the labels view 
	 * @param labelsTable	Table of labels to update
	 * @param mode			Table mode to set the table in
	 */
	final void updateLabelsView(Table labelsTable, int mode) {
		// The table is always cleared first, so with no file it stays empty.
		labelsTable.removeAll();

		if (currentRuleFile == null || currentRuleFile.engine == null) {
			return;
		}
		// Table labels show the display form of their type; labels from the file show the type as
		// read.
		if (mode == LABELS_TABLE || mode == LABELS_ALL) {
			Collection values = currentRuleFile.engine.labels.values();
			ZCELabel[] labels = (ZCELabel[]) values.toArray(new ZCELabel[0]);

			String[] sz = new String[4];
			for (int i = 0; i < labels.length; i++) {
				ZCELabel label = labels[i];
				sz[0] = label.eventType;
				sz[1] = label.name;
				sz[2] = keyMapper.convertToDV("Label_Default", label.type);
				// The last column lists the rules using the label, e.g. "r1, r2".
				ArrayList rules = currentRuleFile.engine.getRulesUsingLabel(label.name);
				String szRule = "";
				for (int j = 0; j < rules.size(); j++) {
					Rule rule = (Rule) rules.get(j);
					szRule += rule.getName();
					if (j < (rules.size() - 1)) {
						szRule += ", ";
					}
				}
				sz[3] = szRule;
				TableItem tableItem = new TableItem(labelsTable, SWT.NONE);
				tableItem.setText(sz);
			}
		}
		if (mode == LABELS_FILE || mode == LABELS_ALL) {
			Collection values = currentRuleFile.engine.labelsFromFile.values();
			ZCELabel[] labels = (ZCELabel[]) values.toArray(new ZCELabel[0]);

			String[] sz = new String[4];
			for (int i = 0; i < labels.length; i++) {
				ZCELabel label = labels[i];
				sz[0] = label.eventType;
				sz[1] = label.name;
				sz[2] = label.type;
				ArrayList rules = currentRuleFile.engine.getRulesUsingLabel(label.name);
				String szRule = "";
				for (int j = 0; j < rules.size(); j++) {
					Rule rule = (Rule) rules.get(j);
					szRule += rule.getName();
					if (j < (rules.size() - 1)) {
						szRule += ", ";
					}
				}
				sz[3] = szRule;
				TableItem tableItem = new TableItem(labelsTable, SWT.NONE);
				tableItem.setText(sz);
			}
		}

	}

	/**
	 * Update the variables view from the rules engine
	 * @param variablesTable	Table to use for the variables
	 * @param scope				String scope of the variables to show
	 * @param omit				Used to omit variables
	 */
	final void updateVarsView(Table variablesTable, String scope, boolean omit) {
		// scope must not be null; "" shows every variable without a mark.
		variablesTable.removeAll();

		if (currentRuleFile == null || currentRuleFile.engine == null) {
			return;
		}
		
		ArrayList variables = currentRuleFile.engine.getVars(currentRuleFile.engine);

		String[] sz = new String[4];
		// A trailing dot lets a variable of exactly this scope match. Scope "a.b" becomes "a.b.",
		// so variables scoped "a" and "a.b" match and "a.c" does not.
		if (!scope.equals("")){
			scope += ".";
		}
		
		for (int i = 0; i < variables.size(); i++) {
			Variable var = (Variable) variables.get(i);
			sz[0] = var.scope;
			sz[1] = var.name;
			sz[2] = keyMapper.convertToDV("Variable_Type", var.type);
			sz[3] = var.value;
			String add = scope.indexOf('.') > 0 ? "." : "";
			// Shown plainly: every variable when no scope is given, variables whose scope encloses
			// it, and global ones with an empty scope. The others get a "## " mark, or are left
			// out when omit is true.
			if (scope.equals("") || (scope.startsWith(sz[0] + add)) || sz[0].equals("")) {
				TableItem tableItem = new TableItem(variablesTable, SWT.NONE);
				tableItem.setText(sz);
			} else if (!omit) {
				sz[0] = "## " + sz[0];
				TableItem tableItem = new TableItem(variablesTable, SWT.NONE);
				tableItem.setText(sz);
			}
		}
	}

	/**
	 * Build the labels view composite
	 * @param parent	Composite to build the labels view on
	 * @return Table 	Associated with the labels view
	 */
	private Table createLabelsView(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		composite.setLayout(gridLayout);

		Label labelsLabel = new Label(composite, SWT.BORDER);
		labelsLabel.setText(getResourceString("LabelsView_Label"));
		labelsLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		Table labelsTable = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER);
		labelsTable.setLinesVisible(true);
		labelsTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableColumn tc = new TableColumn(labelsTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_EventType"));
		tc.setWidth(90);

		tc = new TableColumn(labelsTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_LabelName"));
		tc.setWidth(70);

		tc = new TableColumn(labelsTable, SWT.NONE);
		tc.setText(getResourceString("Label_Table_Col_LabelType"));
		tc.setWidth(70);

		tc = new TableColumn(labelsTable, SWT.NONE);
		tc.setWidth(70);

		labelsTable.setHeaderVisible(true);
		// A label dragged from this table becomes "&" followed by its name from column 1.
		labelsTable.setData("prefix", "&");
		labelsTable.setData("columnIndex", "1");

		return labelsTable;
	}

	/**
	 * Create the variables view on the parent composite
	 * @param parent	Composite to build the variable view on
	 * @return Table	Variable table built on the parent
	 */
	private Table createVariablesView(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		composite.setLayout(gridLayout);

		Label variablesLabel = new Label(composite, SWT.BORDER);
		variablesLabel.setText(getResourceString("VariablesView_Label"));
		variablesLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		Table varsTable = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER);
		varsTable.setLinesVisible(true);
		varsTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableColumn tc = new TableColumn(varsTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Scope"));
		tc.setWidth(60);

		tc = new TableColumn(varsTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Name"));
		tc.setWidth(60);

		tc = new TableColumn(varsTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Type"));
		tc.setWidth(60);

		tc = new TableColumn(varsTable, SWT.NONE);
		tc.setText(getResourceString("Variable_Table_Col_Value"));
		tc.setWidth(60);

		varsTable.setHeaderVisible(true);
		// A variable dragged from this table becomes "$" followed by its name.
		varsTable.setData("prefix", "$");
		varsTable.setData("columnIndex", "1");

		return varsTable;
	}

	/**
	 * Dragsource event to attach to a dragged element of the labels/variables tables
	 * @param table	Table being dragged from 
	 */
	private DragSource createTableDragSource(Table table) {
		// Shared by all labels and variables tables. The prefix, the column and the optional
		// addType flag are read from the table's data at each drag start.
		DragSource dragSource = new DragSource(table, DND.DROP_COPY | DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { TextTransfer.getInstance()});
		dragSource.addDragListener(new DragSourceListener() {
			TableItem[] dndSelection = null;
			String transferTextPrefix = "";
			int transferColumnIndex = 0;
			String addEventType = "no";

			public void dragStart(DragSourceEvent event) {
				dndSelection = table.getSelection();
				transferTextPrefix = (String) table.getData("prefix");
				transferColumnIndex = Integer.parseInt((String) table.getData("columnIndex"));
				addEventType = (String) table.getData("addType");
				// A drag starts only with a selected row, and only the first selected row is
				// transferred.
				event.doit = (dndSelection.length > 0);
			}

			public void dragFinished(DragSourceEvent event) {
				dndSelection = null;
				transferTextPrefix = "";
				transferColumnIndex = 0;
			}

			public void dragSetData(DragSourceEvent event) {
				if (dndSelection == null || dndSelection.length == 0) {
					return;
				} else {
					String transferText = "";
					// Without addType the text is prefix plus name, e.g. "&n". With it the event
					// type from column 0 is added, e.g. "&E.n".
					if (addEventType == null){
						// omit the event type when there is no label table	
						transferText = transferTextPrefix + dndSelection[0].getText(transferColumnIndex);
					}else{
						// add the event type since there is a label table	
						transferText = transferTextPrefix + dndSelection[0].getText(0) + "." + dndSelection[0].getText(transferColumnIndex);
					}					
					transferText = transferText.trim();
					event.data = transferText;
				}
			}
		});
		return dragSource;
	}

	/**
	 * Create the drop target for the use when dragging labels/variables to the fields
	 * @param text
	 */
	DropTarget createTableDropTarget(final Text text) {
		// The drop listener receives the Text into which the dragged text is inserted.
		DropTarget dropTarget = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE);
		dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance()});
		dropTarget.addDropListener(new ZCERuleEditorClosure30(this, text));
		return dropTarget;
	}

	/** Create the drop target for the use when dragging labels/variables to the fields */
	DropTarget createTableDropTarget(final StyledText text) {
		DropTarget dropTarget = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE);
		dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance()});
		dropTarget.addDropListener(new ZCERuleEditorClosure31(this, text));
		return dropTarget;
	}

	/** 
	 * Create the rules tree view from the file system (parse the file)
	 * @param dir	Directory of the rules
	 * @param filename
	 * @param name
	 */
	private TreeItem createRulesTree(String dir, String filename, String name) throws Exception {
		// Opens one file into the tree. The file is listed even when it cannot be parsed, so it
		// can still be closed.
		TreeItem treeItem;
		RuleFile ruleFile = new RuleFile(filename, name, null);
		ruleFiles.add(ruleFile);
		// Repeats after the DOCTYPE has been rewritten to point at a replacement DTD.
		while (true) {
			try {
				parser.readRules("file:" + filename);
				// Takes the engine of the parser just used; open() creates one parser per file.
				ruleFile.engine = parser.engine; 
				treeItem = buildRulesTree(ruleFile.engine, null, ruleFile);
				treeItem.setText(ruleFile.toString());
				treeItem.setImage(FILE);
				ruleFile.treeItem = treeItem;
			} catch (SAXParseException se) {
				String text = se.getMessage();
				int index;
				// Matches the "File file:<path> not found" error made by XMLParser for a missing
				// DTD, and strips it down to the path.
				if ((index = text.indexOf("File")) >= 0 && text.indexOf("not found") > 0) {
					text = text.substring(0, index) + text.substring(index + "File".length());
					index = text.indexOf("not found");
					text = text.substring(0, index) + text.substring(index + "not found".length());
					index = text.indexOf("file:");
					// Removes the five characters of the "file:" prefix at the found position.
					text = text.substring(0, index) + text.substring(index + ("file.").length());
					text = text.trim();
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					messageBox.setMessage(
						filename 
						+ ": " 
						+ getResourceString("FILE_OPEN_ERR_NODTDFOUND") 
						+ ": " 
						+ text 
						+ " " 
						+ getResourceString("FILE_OPEN_ASK_NODTD")
					);
					int ret = messageBox.open();
					// No lets the user pick another DTD, and cancelling that choice leaves the
					// file as an error node. Yes points the file at rule.dtd and copies the
					// default DTD next to it.
					if (ret != SWT.YES) {
						FileDialog fd = new FileDialog(shell, SWT.OPEN | SWT.SINGLE);
						fd.setText(getResourceString("FILE_OPEN_ALTERNATE_DTD_HDR"));
						String[] filterExts = { "*.dtd", "*" };
						fd.setFilterExtensions(filterExts);
						if (fd.open() != null) {
							String[] files = fd.getFileNames();
							String newDTDFile = fd.getFilterPath() + File.separator + files[0];
							replace(filename, newDTDFile);
							continue;
						}
					} else {
						replace(filename, RULE_DTD);
						saveDefaultDTD(dir);
						continue;
					}
				}
				// Any other parse error shows the file as an empty engine with an error icon. The
				// stack trace kept in error disables saving and editing for the file.
				Engine engine = new Engine();
				engine.setName(name);
				treeItem = buildRulesTree(engine, null, ruleFile);
				treeItem.setData("node", engine);
				treeItem.setText(getResourceString("Generic_Error") + ": " + ruleFile);
				treeItem.setImage(XML_FILE_ERROR);
				ruleFile.error = getStackTrace(se);
			} catch(Exception e){
				Engine engine = new Engine();
				engine.setName(name);
				treeItem = buildRulesTree(engine, null, ruleFile);
				treeItem.setText(getResourceString("Generic_Error") + ": " + ruleFile);
				treeItem.setImage(XML_FILE_ERROR);
				treeItem.setData("node", engine);
				ruleFile.error = getStackTrace(e);
			}
			break;
		}

		// Recolours and re-icons the whole subtree from the rule errors found while parsing.
		updateTreeItem(treeItem);
		treeItem.setText(ruleFile.toString());
		return treeItem;
	}

	/**
	 * Rewrites the file with only the first DOCTYPE line replaced; its root is always rules. Lines
	 * are rejoined with the platform separator.
	 */
	void replace(String filename, String newDtd) throws Exception{
		String text = "";
		String line;
		boolean found = false;
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		while ((line = reader.readLine()) != null){                        
			if (!found && line.indexOf("<!DOCTYPE") >= 0){
				line = "<!DOCTYPE rules SYSTEM \"" + newDtd + "\">" + System.getProperty("line.separator");
				found = true;
			}
			text += line + System.getProperty("line.separator");
		}
		reader.close();

		BufferedWriter fout = new BufferedWriter(new FileWriter(filename));
		fout.write(text);
		fout.close();
	}

	/**
	 * Generate stack trace for an exception
	 * @param e			Exception to use in trace
	 * @return String	String form of the stack trace
	 */
	static String getStackTrace(Exception e) {
		StringWriter stackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(stackTrace));
		return stackTrace.toString();
	}

	/**
	 * Build Rules Tree
	 * @param node		Rule group to use in building tree
	 * @param treeItem	Tree item to build under
	 * @param ruleFile	RuleFile that we are editing
	 * @return TreeItem Rules tree that was built
	 */
	TreeItem buildRulesTree(RuleGroup node, TreeItem treeItem, RuleFile ruleFile) {
		// A null treeItem creates a top-level item; otherwise the new item is a child of it.
		if (treeItem == null) {
			treeItem = new TreeItem(rulesTree, SWT.NONE);
		} else {
			treeItem = new TreeItem(treeItem, SWT.NONE);
		}
		treeItem.setText(node.getName());
		// Every item carries its model node and its file, and the rest of the editor reads both
		// from here.
		treeItem.setData("node", node);
		treeItem.setData("RuleFile", ruleFile);

		if (!(node instanceof Rule)) {
			treeItem.setImage(FOLDER);
			RuleGroup ruleGroup = node;
		} else {
			treeItem.setImage(RULE);
			Rule rule = (Rule) node;
		}

		// Children are built recursively in model order.
		ArrayList childrens = node.childrens;
		for (int i = 0; i < childrens.size(); i++) {
			RuleGroup children = (RuleGroup) childrens.get(i);
			buildRulesTree(children, treeItem, ruleFile);
		}
		return treeItem;
	}

	/**
	 * Get not correct Rules
	 * @param ruleFile	Rule file that was just read
	 * @return Rule[]	Rule array of incorrect rules
	 */
	Rule[] getNotCorrectRules(RuleFile ruleFile) {
		Engine engine = ruleFile.engine;
		return (Rule[]) engine.getNotCorrectRules().toArray(new Rule[0]);
	}

	/**
	 * Enable rules button
	 */
	final void enableRulesButton() {
		// Menu states start enabled and are switched off by the rules below; properties starts
		// off.
		boolean delete = true;
		boolean rename = true;
		boolean addFolder = true;
		boolean addRule = true;
		boolean copy = true;
		boolean paste = true;
		boolean cut = true;
		boolean properties = false;
		boolean viewXML = true;
		boolean save = true;
		boolean saveAs = true;
		boolean editLabels = true;
		boolean editVars = true;
		boolean systemEdit = true;

		// Without a file everything is off. With a file, currentTreeItem must be set and carry a
		// node.
		if (currentRuleFile == null) {
			systemEdit = false;
			editVars = false;
			editLabels = false;
			saveAs = false;
			save = false;
			viewXML = false;
			properties = false;
			cut = false;
			paste = false;
			copy = false;
			rename = false;
			delete = false;
			addFolder = false;
			addRule = false;
		} else {
			// A file that failed to parse cannot be saved, viewed or extended, and its variables
			// cannot be edited.
			if (currentRuleFile.error != null){
				saveAs = false;
				save = false;
				viewXML = false;
				editVars = false;
				addFolder = false;
				addFolder = false;
				addRule = false;
				addRule = false;
			}
			// A file never saved has no file on disk for the external editor.
			if (currentRuleFile.assign == currentRuleFile.NOT_ASSIGNED) {
				systemEdit = false;
			}
			RuleGroup ruleGroup = (RuleGroup) currentTreeItem.getData("node");
			// Nothing can be pasted into a rule, and rules have no variables menu.
			if (ruleGroup instanceof Rule) {
				paste = false;
				editVars = false;
				properties = true;
			}
			// Delete reads Remove for a node without a path; otherwise it names the kind of node.
			if (ruleGroup.getPath() == null){
				deleteRuleMenu.setText(getResourceString("Generic_Remove"));	
			}else if (ruleGroup instanceof Rule){
				deleteRuleMenu.setText(getResourceString("Generic_DeleteRule"));	
			}else{
				deleteRuleMenu.setText(getResourceString("Generic_DeleteFolder"));	
			}
			// The file root, and anything in a broken file, cannot be cut, copied or renamed.
			if (currentRuleFile.error != null || ruleGroup == currentRuleFile.engine){
				cut = false;
				copy = false;
				rename = false;
				properties = true;
			}
			if (currentBufferedRuleGroup == null){
				paste = false;
			}
		}

		for (int i = 0; i < addRulesMenuItem.length; i++) {
			addRulesMenuItem[i].setEnabled(addRule);
		}

		addFolderMenu.setEnabled(addFolder);
		renameRuleMenu.setEnabled(rename);
		deleteRuleMenu.setEnabled(delete);
		copyRuleMenu.setEnabled(copy);
		pasteRuleMenu.setEnabled(paste);
		cutRuleMenu.setEnabled(cut);
		propertiesMenu.setEnabled(properties);
		viewXMLMenu.setEnabled(viewXML);
		saveMenu.setEnabled(save);
		saveAsMenu.setEnabled(saveAs);
		// The labels menu always follows the state of the variables menu.
		editLabels = editVars;
		editLabelsMenu.setEnabled(editLabels);
		editVarsMenu.setEnabled(editVars);
		systemEditMenu.setEnabled(systemEdit);
	}

	/**
	 * Create the view for the rules file
	 * @param parent	Composite to build the rules view on
	 */
	private void createRulesView(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		composite.setLayout(gridLayout);

		Label rulesLabel = new Label(composite, SWT.BORDER);
		rulesLabel.setText(getResourceString("RulesView_Label"));
		rulesLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		fileLabel = new Label(composite, SWT.LEFT);
		fileLabel.setText(getResourceString("RulesView_File") + ": ");
		fileLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		scopeLabel = new Label(composite, SWT.LEFT);
		scopeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		scopeLabel.setText(getResourceString("RulesView_Scope") + ": ");

		rulesTree = new Tree(composite, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		rulesTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		rulesTree.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				currentMouseX = e.x;
				currentMouseY = e.y;
			}
		});
		rulesTree.addSelectionListener(new ZCERuleEditorClosure33(this));

		// Create the context menu
		Menu popUpMenu = new Menu(shell, SWT.POP_UP);
		createNodeMenu(popUpMenu);
	}

	/**
	 * Create the popup menus for the rules tree
	 * @param menu		Menu to create system edit menu items on
	 */
	void createNodeMenu(Menu menu){
		rulesTree.setMenu(menu);
		MenuItem menuItemNew = new MenuItem(menu, SWT.CASCADE);
		menuItemNew.setText(getResourceString("NodesMenu_New"));
		Menu menuNew = new Menu(menuItemNew);
		menuItemNew.setMenu(menuNew);

		addFileMenu = new MenuItem(menuNew, SWT.CASCADE);
		addFileMenu.setText(getResourceString("NodesMenu_File"));
		addFileMenu.addSelectionListener(new ZCERuleEditorClosure34(this));

		new MenuItem(menuNew, SWT.SEPARATOR);

		addFolderMenu = new MenuItem(menuNew, SWT.CASCADE);
		addFolderMenu.setText(getResourceString("NodesMenu_Folder"));
		addFolderMenu.addSelectionListener(new ZCERuleEditorClosure35(this));

		new MenuItem(menuNew, SWT.SEPARATOR);

		// One New entry per rule type. Each entry carries its display value as data for addRule.
		addRulesMenuItem = new MenuItem[ruleTypes.length];

		for (int i = 0; i < ruleTypes.length; i++) {
			MenuItem addRuleMenu = new MenuItem(menuNew, SWT.CASCADE);
			addRulesMenuItem[i] = addRuleMenu;
			addRuleMenu.setText(ruleTypes[i]);
			addRuleMenu.setData(ruleTypes[i]);
			addRuleMenu.addSelectionListener(new ZCERuleEditorClosure36(this));
		}

		new MenuItem(menu, SWT.SEPARATOR);

		systemEditMenu = new MenuItem(menu, SWT.CASCADE);
		systemEditMenu.setText(getResourceString("NodesMenu_XML_EDITOR"));
		systemEditMenu.addSelectionListener(new ZCERuleEditorClosure37(this));

		new MenuItem(menu, SWT.SEPARATOR);

		saveMenu = new MenuItem(menu, SWT.CASCADE);
		saveMenu.setText(getResourceString("NodesMenu_SaveCurrent"));
		saveMenu.addSelectionListener(new ZCERuleEditorClosure38(this));

		new MenuItem(menu, SWT.SEPARATOR);

		saveAsMenu = new MenuItem(menu, SWT.CASCADE);
		saveAsMenu.setText(getResourceString("NodesMenu_SaveCurrentAs"));
		saveAsMenu.addSelectionListener(new ZCERuleEditorClosure39(this));

		new MenuItem(menu, SWT.SEPARATOR);

		editVarsMenu = new MenuItem(menu, SWT.CASCADE);
		editVarsMenu.setText(getResourceString("NodesMenu_EditVars"));
		editVarsMenu.addSelectionListener(new ZCERuleEditorClosure40(this));

		viewXMLMenu = new MenuItem(menu, SWT.CASCADE);
		viewXMLMenu.setText(getResourceString("NodesMenu_XMLViewer"));
		viewXMLMenu.addSelectionListener(new ZCERuleEditorClosure41(this));

		new MenuItem(menu, SWT.SEPARATOR);

		cutRuleMenu = new MenuItem(menu, SWT.CASCADE);
		cutRuleMenu.setText(getResourceString("Generic_Cut"));
		cutRuleMenu.addSelectionListener(new ZCERuleEditorClosure42(this));

		copyRuleMenu = new MenuItem(menu, SWT.CASCADE);
		copyRuleMenu.setText(getResourceString("Generic_Copy"));
		copyRuleMenu.setAccelerator(SWT.CTRL | SWT.INSERT);
		copyRuleMenu.addSelectionListener(new ZCERuleEditorClosure43(this));

		pasteRuleMenu = new MenuItem(menu, SWT.CASCADE);
		pasteRuleMenu.setText(getResourceString("Generic_Paste"));
		pasteRuleMenu.setAccelerator(SWT.SHIFT | SWT.INSERT);
		pasteRuleMenu.addSelectionListener(new ZCERuleEditorClosure44(this));

		new MenuItem(menu, SWT.SEPARATOR);

		renameRuleMenu = new MenuItem(menu, SWT.CASCADE);
		renameRuleMenu.setText(getResourceString("Generic_Rename"));
		renameRuleMenu.addSelectionListener(new ZCERuleEditorClosure45(this));

		deleteRuleMenu = new MenuItem(menu, SWT.CASCADE);
		deleteRuleMenu.setText(getResourceString("Generic_Remove"));
		deleteRuleMenu.setAccelerator(SWT.DEL);
		deleteRuleMenu.addSelectionListener(new ZCERuleEditorClosure46(this));

		new MenuItem(menu, SWT.SEPARATOR);

		propertiesMenu = new MenuItem(menu, SWT.CASCADE);
		propertiesMenu.setText(getResourceString("Generic_Properties"));
		propertiesMenu.addSelectionListener(new ZCERuleEditorClosure47(this));

		rulesTree.addKeyListener(new ZCERuleEditorClosure48(this));
	}

	/**
	 * Rename the selected rule or folder
	 */
	void renameRule() {
		NodeNameDialog dialog = new NodeNameDialog(shell, SWT.NONE);
		String newNode = (String) dialog.open(((RuleGroup) currentTreeItem.getData("node")).getName(), rulesTree, (RuleGroup) currentTreeItem.getParentItem().getData("node"), currentMouseX, currentMouseY);

		// Cancel or an empty name leaves the node unchanged.
		if (newNode == null || newNode.equals("") || currentTreeItem == null) {
			return;
		}
		RuleGroup ruleGroup = (RuleGroup) currentTreeItem.getData("node");
		ruleGroup.setName(newNode);
		setRuleModified(currentRuleFile, true);
		updateTreeItem(currentTreeItem);
		rulesTree.setSelection(new TreeItem[] { currentTreeItem });
		Event event = new Event();
		event.item = currentTreeItem;
		event.type = 32;
		rulesTree.notifyListeners(SWT.Selection, event);
		updateXMLDumps();
	}

	/**
	 * Delete the selected rules
	 */
	void deleteRules() {
		// Deleting the file root, or any node of a broken file, closes the whole file after
		// offering to save it.
		if (currentTreeItem != null) {
			currentRuleGroup = (RuleGroup) currentTreeItem.getData("node");
			if (currentRuleGroup == null){
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.ABORT);
				messageBox.setMessage(getResourceString("NodesMenu_Delete_Warn_AllRules") + " \"" + getResourceString("Generic_Clear") + "\"");
				messageBox.open();
				return;
			}
			RuleFile ruleFile = (RuleFile) currentTreeItem.getData("RuleFile");
			if (ruleFile.error != null || ruleFile.engine == currentTreeItem.getData("node")){
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
				messageBox.setMessage(getResourceString("NodesMenu_Delete_Warn_VerifyDelete") + ": " + ruleFile + "?");
				int ret = messageBox.open();
				if (ret == SWT.OK) {
					SaveAllDialog dialog = new SaveAllDialog(shell, SWT.NONE);
					ArrayList ruleList = new ArrayList();
					ruleList.add(ruleFile);
					RuleFile[] rule2saves = dialog.open(ruleList);
					if (rule2saves != null) {
						for (int i = 0; i < rule2saves.length; i++) {
							save(rule2saves[i], false);
						}
					}
					// The closed file is dropped and the views return to the no-file state.
					ruleFiles.remove(ruleFile);
					currentTreeItem.dispose();
					mainLabelsTable.removeAll();
					mainVariablesTable.removeAll();
					fileLabel.setText("");
					scopeLabel.setText("");
					currentRuleFile = null;
					enableRulesButton();
					tf.setSelection(0);
					enableChildren(tf, false);
					explainButton.setEnabled(false);
					editLabelsMenu.setEnabled(false);
				}
				return;
			}
			// Otherwise the node is removed from its parent group and the parent becomes current.
			// All rules of the file are then verified again and the tree icons refreshed.
			TreeItem parentTreeItem = currentTreeItem.getParentItem();
			RuleGroup parentRuleGroup = (RuleGroup) parentTreeItem.getData("node");
			parentRuleGroup.delChildrens(currentRuleGroup);
			currentRuleGroup = parentRuleGroup;
			currentTreeItem.dispose();
			currentTreeItem = parentTreeItem;
			setRuleModified(currentRuleFile, true);
			checkAllRules(currentRuleFile);
			updateXMLDumps();
		}
	}

	/**
	 * Add a folder to the rules tree
	 */
	void addFolder() {
		String newScope = null;
		NodeNameDialog dialog = new NodeNameDialog(shell, SWT.NONE);
		RuleGroup ruleGroupParent = currentRuleGroup;
		// new_Folder is the suggested name.
		String newNode = (String) dialog.open("new_Folder", rulesTree, ruleGroupParent, currentMouseX, currentMouseY);

		if (newNode == null || newNode.equals("") || currentRuleGroup == null) {
			return;
		}
		RuleGroup ruleGroup;
		ruleGroup = new RuleGroup(currentRuleGroup, newNode);

		// When a rule is selected, the current group is its parent, so the folder is added under
		// the rule's parent item.
		if ((RuleGroup) currentTreeItem.getData("node") != currentRuleGroup) {
			currentTreeItem = currentTreeItem.getParentItem();
		}

		TreeItem newTreeItem = new TreeItem(currentTreeItem, SWT.NONE);
		newTreeItem.setText(newNode);
		newTreeItem.setData("node", ruleGroup);
		newTreeItem.setData("RuleFile", currentRuleFile);

		setRuleModified(currentRuleFile, true);
		newTreeItem.setImage(FOLDER);
		currentTreeItem.setExpanded(true);
		rulesTree.setSelection(new TreeItem[] { currentTreeItem });
		Event event = new Event();
		event.item = currentTreeItem;
		event.type = 32;
		rulesTree.notifyListeners(SWT.Selection, event);
		updateXMLDumps();
	}

	/**
	 * Set the rulefile as modified
	 * @param ruleFile	Rule file that we are editing
	 * @param modified	boolean if the file has been modified
	 */
	void setRuleModified(RuleFile ruleFile, boolean modified){
		// The file must have a top-level item in the tree; the loop below finds it by its
		// "RuleFile" data.
		ruleFile.saved = (modified?false:true);
		TreeItem treeItem = null;
		TreeItem[] treeItems = rulesTree.getItems();
		for ( int i = 0; i < treeItems.length; i++ )
		{
			if ((RuleFile)treeItems[i].getData( "RuleFile" ) == ruleFile){
				treeItem = treeItems[i];
				break;
			}
		}
		// Top-level items have no parent, so this only climbs if a deeper item was found.
		while(treeItem.getParentItem() != null){
			treeItem = treeItem.getParentItem();
		}	
		if (modified){
			treeItem.setImage(EDITED_FILE);
		}else{
			treeItem.setImage(FILE);
		}
		// The label comes from RuleFile.toString(), which is refreshed together with the saved
		// state.
		treeItem.setText(ruleFile.toString());
	}

	/**
	 * Add a new file to the rules tree
	 */
	void addFile() {
		RuleFile ruleFile = new RuleFile(ruleFiles);
		ruleFiles.add(ruleFile);
		ruleFile.engine = new Engine();

		// A new file with an empty engine, shown with the new-file icon and selected at once.
		TreeItem newTreeItem = new TreeItem(rulesTree, SWT.NONE);
		newTreeItem.setText(ruleFile.toString());
		newTreeItem.setData("node", ruleFile.engine);
		newTreeItem.setData("RuleFile", ruleFile);
		ruleFile.treeItem = newTreeItem;
		newTreeItem.setImage(NEW_FILE);
		currentTreeItem = newTreeItem;
		currentTreeItem.setExpanded(true);
		rulesTree.setSelection(new TreeItem[] { currentTreeItem });
		Event event = new Event();
		event.item = currentTreeItem;
		event.type = 32;
		rulesTree.notifyListeners(SWT.Selection, event);
		updateXMLDumps();
	}

	/**
	 * Add a new rule to the rules tree
	 * @param ruleType	String type of rule to create
	 */
	void addRule(String ruleType) {
		NodeNameDialog dialog = new NodeNameDialog(shell, SWT.NONE);
		String newNode = (String) dialog.open("new_" + ruleType, rulesTree, currentRuleGroup, currentMouseX, currentMouseY);
		String newScope = null;
		if (newNode == null || newNode.equals("") || currentRuleGroup == null) {
			return;
		}
		// ruleType is a display value; the rule is built from the stored type name.
		String tv = keyMapper.convertToTV("Rule_Type",ruleType);
		// The full name joins the parent's full name and the new name, so "g" and "new_r" give
		// "g.new_r".
		Rule rule = Rule.makeDefaultRule(tv, currentRuleGroup.getFullName() + "." + newNode, currentRuleGroup);
		currentRuleGroup.addChildren(rule);

		// With a rule selected, the tree item to extend is the rule's parent.
		if (currentRule != null) {
			currentTreeItem = currentTreeItem.getParentItem();
		}
		TreeItem newTreeItem = new TreeItem(currentTreeItem, SWT.NONE);
		newTreeItem.setText(newNode);
		newTreeItem.setData("node", rule);
		newTreeItem.setData("RuleFile", currentRuleFile);
		newTreeItem.setImage(RULE);
		currentTreeItem.setExpanded(true);

		setRuleModified(currentRuleFile, true);
		rulesTree.setSelection(new TreeItem[] { newTreeItem });
		Event event = new Event();
		event.item = newTreeItem;
		event.type = 32;
		rulesTree.notifyListeners(SWT.Selection, event);
		updateXMLDumps();
	}

	/**
	 * Cut rules from the rules tree
	 */
	void cutRules() {
		// Copy must come first, because deleteRules moves currentTreeItem to the parent.
		copyRules();
		deleteRules();
	}

	/**
	 * Copy rules from the rules tree
	 */
	void copyRules() {
		try {
			// The buffer keeps the result of copy() until the next cut or copy, so it can be
			// pasted several times.
			currentBufferedRuleGroup = ((RuleGroup) currentTreeItem.getData("node")).copy();
			rulesTree.setSelection(new TreeItem[] { currentTreeItem });
			Event event = new Event();
			event.item = currentTreeItem;
			event.type = 32;
			rulesTree.notifyListeners(SWT.Selection, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paste rules to the rules tree
	 */
	void pasteRules() {
		try {
			RuleGroup copiedRuleGroup = currentBufferedRuleGroup.copy();
			String name = copiedRuleGroup.getName();
			// Labels used by the pasted rules but missing from the target file are listed in a
			// warning, one "E\tn\tT" line each. The paste still goes ahead.
			ArrayList labels = copiedRuleGroup.getAllLabels();

			HashMap destLabels = currentRuleFile.engine.labels;
			String result = "";
			for(int i = 0; i < labels.size(); i++){
				ZCELabel label = (ZCELabel)labels.get(i);
				if (!destLabels.containsKey(label.name)){
					result += label.eventType + "\t" + label.name + "\t" + label.type + "\n";
				}
			}
			if (!result.equals("")){
				MessageBox box = new MessageBox(shell, SWT.ICON_WARNING);
				box.setMessage(result);
				box.open();
			}

			// At a node without a path, a name not starting with a letter, ':' or '_' gets '_' in
			// front, so "1r" becomes "_1r".
			if (currentRuleGroup.getPath() == null && !Character.isLetter(name.charAt(0)) && !name.startsWith(":") && !name.startsWith("_")) {
				name = "_" 	+ name;
			}
			// Clashing names get a counter on the original name: "r", then "r_1", "r_2", never
			// "r_1_2".
			int i = 1;
			String currentName = name;
			while (currentRuleGroup.containsChildren(name)) {
				name = currentName + "_" + i;
				i++;
			}

			copiedRuleGroup.setName(name);
			((RuleGroup) currentTreeItem.getData("node")).paste(copiedRuleGroup);
			buildRulesTree(copiedRuleGroup, currentTreeItem, currentRuleFile);
			TreeItem treeItem;
			// Climbs to the top-level item of the file to mark it edited.
			for (treeItem = currentTreeItem; treeItem.getParentItem() != null; treeItem = treeItem.getParentItem()){
			}
			setRuleModified(currentRuleFile, true);
			treeItem.setImage(EDITED_FILE);
		} catch (Exception e) {
		}
		// Runs whether or not the paste succeeded.
		checkAllRules(currentRuleFile);
		updateXMLDumps();
	}

	/**
	 * Switch the editor between editing the current rule and browsing the rules tree
	 * @param editing	true while the current rule is being edited
	 */
	void editingCurrentRule(boolean editing) {
		// Nothing changes when the state is already the requested one.
		if (editingCurrentRule == editing) {
			return;
		}
		editingCurrentRule = editing;
		// While a rule is being edited, the tree and New/Open are locked, so the rule must be
		// committed or reverted before another is selected.
		if (editing) {
			enableChildren(rulesTree, false);
			commitButton.setEnabled(true);
			revertButton.setEnabled(true);
			file_new_item.setEnabled(false);
			file_open_item.setEnabled(false);
		} else {
			enableChildren(rulesTree, true);
			commitButton.setEnabled(false);
			revertButton.setEnabled(false);
			file_new_item.setEnabled(true);
			file_open_item.setEnabled(true);
		}
	}

	/**
	 * Clears the rules from the roots tree
	 */
	void clearRules() {
		// Returns to the no-file state; any failure is printed and ignored.
		try {
			ruleFiles.clear();
			rulesTree.removeAll();
			currentRule = null;
			currentRuleGroup = null;
			currentRuleFile = null;
			enableRulesButton();
			updateXMLDumps();
			mainLabelsTable.removeAll();
			mainVariablesTable.removeAll();
			fileLabel.setText("");
			scopeLabel.setText("");
			tf.setSelection(0);
			enableChildren(tf, false);
			explainButton.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursive updating of a treeitem
	 * @param treeItem	Treeitem that has been updated	
	 */
	void updateTreeItem(TreeItem treeItem){
		RuleGroup ruleGroup = (RuleGroup) treeItem.getData("node");
		RuleFile ruleFile = (RuleFile) treeItem.getData("RuleFile");

		// Red text marks any item whose subtree holds an incorrect rule.
		boolean error = ruleGroup == null ? false : ruleGroup.getNotCorrectRules().size() > 0;
		updateIcon(treeItem, ruleGroup, ruleFile, error);
		if (error){
			treeItem.setForeground(new Color(display, 255, 0, 0));
		} else{
			treeItem.setForeground(new Color(display, 0, 0, 0));
		}
		if (ruleGroup != null){
			String name = ruleGroup.getName();
			// Nodes named "noname" keep their current item text.
			if (!name.equals("noname")){
				treeItem.setText(ruleGroup.getName());
			}
		}
		TreeItem[] childrens = treeItem.getItems();
		for(int i = 0; i < childrens.length; i++){
			updateTreeItem(childrens[i]);
		}
	}

	/**
	 * Update icons for an associated treeitem for now we have 2 cases:
	 * no parent (RuleFile) and has parent (Rule or RuleGroup). If we 
	 * manage this way we might have a problem if we add different types
	 * of engines.
	 *	
	 * @param treeItem		Associated treeitem that is being updated
	 * @param ruleGroup		Rule group associated to the current editing
	 * @param ruleFile		Rule file associated to the current editing	
	 * @param error			true if the item contains incorrect rules
	 */		
	void updateIcon(TreeItem treeItem, RuleGroup ruleGroup, RuleFile ruleFile, boolean error) {
		ruleGroup.getName();
		// A top-level item shows the file state in this order of priority: parse error, unsaved
		// changes, never saved, rule errors, then plain.
		if (treeItem.getParentItem() == null){
			if (ruleFile.error != null) {
				treeItem.setImage(XML_FILE_ERROR);
			} else if (!ruleFile.saved){
				treeItem.setImage(EDITED_FILE);
			} else if (ruleFile.path == null) {
				treeItem.setImage(NEW_FILE);
			} else if (error) {
				treeItem.setImage(FILE_ERROR);
			} else {
				treeItem.setImage(FILE);
			}
		}else{
			if (ruleGroup instanceof Rule) {
				if (error) {
					treeItem.setImage(RULE_ERROR);
				} else {
					treeItem.setImage(RULE);
				}
			} else {
				if (error) {
					treeItem.setImage(FOLDER_ERROR);
				} else {
					treeItem.setImage(FOLDER);
				}
			}
		}
	}
	
	/** Create the rule edit view with its tab pages and control buttons */
	private void createEditView(Composite parent) {
		editViewComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		editViewComposite.setLayout(gridLayout);

		tf = new TabFolder(editViewComposite, SWT.NONE);
		GridData gridData = new GridData();
		gridData.heightHint = 400;
		gridData.widthHint = 500;
		tf.setLayoutData(gridData);
		tf.setSize(500, 400);

		createTabPages(tf);

		createControlButtons(editViewComposite);

		// Editing stays disabled until a rule is selected.
		enableChildren(tf, false);
		explainButton.setEnabled(false);
		editViewComposite.layout(true);		
	}

	/** Create the tab pages of the rule edit view */
	private void createTabPages(TabFolder tf) {
		// Indexes matter: disposeRebuildSpecificTabPage replaces the page at index 1.
		TabItem ti = new TabItem(tf, SWT.NONE, 0);
		ti.setText(getResourceString("TAB_GENERAL_PARMS"));
		ti.setControl(createGeneralParmsView(tf));

		ti = new TabItem(tf, SWT.NONE, 1);
		ti.setText(getResourceString("TAB_RULE_SPECIFIC"));
		ti.setControl(createSpecificParmsView(tf));

		ti = new TabItem(tf, SWT.NONE, 2);
		ti.setText(getResourceString("TAB_PREDICATES"));
		ti.setControl(createPredicatesView(tf));

		ti = new TabItem(tf, SWT.NONE, 3);
		ti.setText(getResourceString("TAB_ACTIONS"));
		ti.setControl(createActionsView(tf));

		tf.addSelectionListener(new ZCERuleEditorClosure49(this));

	}

	/** 
	 * Once a tab is selected, rebuild the rule specific page if the rule type changed.
	 * @param tf		TabFolder for the editor
	 */
	final void disposeRebuildSpecificTabPage(TabFolder tf) {
		// The specific page depends on the rule type. It is rebuilt when the shown type differs
		// from the one it was built for, then refilled from activeRule.
		if (!selectedRuleType.equals(ruleTypeText.getText()) ) {
			selectedRuleType = ruleTypeText.getText();
			TabItem ti = tf.getItem(1);
			if (ti != null) {
				ti.dispose();
			}
			ti = new TabItem(tf, SWT.NONE, 1);
			ti.setText(getResourceString("TAB_RULE_SPECIFIC"));
			ti.setControl(createSpecificParmsView(tf));
			updateChildren(tf);
		}
		// Cloning is switched off for match rules.
		if (selectedRuleType.equals(MATCH)){
			cloneEnabler.setEnabled(false);
		}
	}

	/**
	 * Create the general characteristics composite 
	 * @param parent	Parent tabfolder composite
	 * @return Composite Composite for the general parameters view
	 */
	private Composite createGeneralParmsView(TabFolder parent) {
		if (generalParmsViewGroup != null) {
			generalParmsViewGroup.dispose();
		}
		generalParmsViewGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = true;
		generalParmsViewGroup.setLayout(gridLayout);
		generalParmsViewGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group ruleIDGroup = new Group(generalParmsViewGroup, SWT.NONE);
		gridLayout = new GridLayout();
		ruleIDGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		ruleIDGroup.setLayoutData(gridData);

		ruleIDGroup.setText(getResourceString("Rule_Identifier_Hdr"));
		ruleIDGroup.setToolTipText(getToolTipHelp("Rule_Identifier"));
		ruleIDGroup.setToolTipText(getToolTipHelp("Rule_Identifier"));

		ruleIDText = new Text(ruleIDGroup, SWT.BORDER | SWT.READ_ONLY);
		ruleIDText.setText("");
		ruleIDText.setBackground(readOnlyBackground);
		ruleIDText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		// Data access objects sit on holder widgets under "access"; updateChildren and
		// updateActiveRule find them by walking the widget tree.
		addTextDataAccess("Rule_Identifier", ruleIDGroup, ruleIDText);

		createTypeSelectBox(generalParmsViewGroup);

		createSelectBox(generalParmsViewGroup, "Rule_Mode", true, new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});


		createEventTypesBox(generalParmsViewGroup);

		createCloneBox(generalParmsViewGroup);

		return generalParmsViewGroup;
	}

	/**
	 * Add data access for text field
	 * @param key		String key for the row
	 * @param holder	Widget to store the data access
	 * @param src		Text object to use
	 */
	private void addTextDataAccess(String key, Widget holder, Text src){
		TextDataAccess tda = new TextDataAccess();
		tda.setKey(key);
		tda.addTextWidget(src);
		holder.setData("access", tda);
	}

	/**
	 * Add data access for a button group
	 * @param key		String key for the row
	 * @param holder	Widget to store the data access
	 * @param buttons	Buttons of the group
	 */
	private void addButtonGroupDataAccess(String key, Widget holder, Button[] buttons){
		ButtonGroupDataAccess bgda = new ButtonGroupDataAccess();
		bgda.setKey(key);
		bgda.addButtonWidgets(buttons);
		holder.setData("access", bgda);
	}

	/**
	 * Add data access for a combo
	 * @param key		String key for the row
	 * @param holder	Widget to store the data access
	 * @param src		Combo object to use
	 */
	private static void addComboDataAccess(String key, Widget holder, Combo src){
		ComboDataAccess cda = new ComboDataAccess();
		cda.setKey(key);
		cda.addComboWidget(src);
		holder.setData("access", cda);
	}

	/**
	 * Create the type select box used for the general parameters
	 * @param parent	The parent group for the type select box 
	 */
	private void createTypeSelectBox(Group parent) {
		Group typeSelectGroup = new Group(parent, SWT.NONE);
		typeSelectGroup.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		typeSelectGroup.setLayoutData(gridData);

		typeSelectGroup.setText(getResourceString("Rule_Type_Hdr"));
		typeSelectGroup.setToolTipText(getToolTipHelp("Rule_Type"));

		ruleTypeText = new Text(typeSelectGroup, SWT.BORDER | SWT.READ_ONLY);
		ruleTypeText.setBackground(readOnlyBackground);
		ruleTypeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		// The type is read-only here. It starts as match and is later set through its data access.
		ruleTypeText.setText(MATCH);
		selectedRuleType = MATCH;

		addTextDataAccess("Rule_Type", typeSelectGroup, ruleTypeText);
	}

	/**
	 * Create the select box for the general parameters
	 * @param parent	The parent group for the select box 
	 * @param key		String key to use
	 * @param hasKey	true to attach a data access for the key
	 * @param modifyListener	
	 */
	static Combo createSelectBox(Group parent, String key, boolean hasKey, ModifyListener modifyListener) {
		// Uses the bundle keys key_Hdr, key_Help and key_Default and the display values of key.
		// With hasKey false, the choice is neither loaded from nor saved to the rule.
		Group selectGroup;

		selectGroup = new Group(parent, SWT.NONE);
		selectGroup.setLayout(new GridLayout());
		selectGroup.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		selectGroup.setText(getResourceString(key + "_Hdr"));
		selectGroup.setToolTipText(getToolTipHelp(key));

		Combo selectCombo = new Combo(selectGroup, SWT.READ_ONLY);
		selectCombo.setItems(keyMapper.getAllDisplayValues(key));
		selectCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		selectCombo.setText(getResourceString(key + "_Default"));

		if (hasKey){
			addComboDataAccess(key, selectGroup, selectCombo);
		}

		if (modifyListener != null) {
			selectCombo.addModifyListener(modifyListener);
		}

		return selectCombo;
	}

	/**
	 * Create the cloning parameters box for the general parameters
	 * @param parent	The parent group for the cloning parameters box 
	 */
	private void createCloneBox(Group parent) {
		// Six columns: the enable box and a five-column attribute list on the first row, then a
		// spacer and the ignore-missing combo spanning three.
		cloneGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		gridLayout.makeColumnsEqualWidth = true;
		cloneGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		cloneGroup.setLayoutData(gridData);

		cloneGroup.setText(getResourceString("Cloning_Parameters_Hdr"));
		cloneGroup.setToolTipText(getToolTipHelp("Cloning_Parameters"));

		cloneEnabler = new Button(cloneGroup, SWT.CHECK);
		cloneEnabler.setText(getResourceString("Cloning_Enable_Hdr"));
		cloneEnabler.setToolTipText(getToolTipHelp("Cloning_Enable"));

		ButtonDataAccess buttonDataAccess = new ButtonDataAccess();
		buttonDataAccess.addButtonWidgets(cloneEnabler);
		buttonDataAccess.setKey("cloneEnable");
		cloneEnabler.setData("access", buttonDataAccess);

		cloneEnabler.setSelection(false);
		cloneEnabler.addSelectionListener(new ZCERuleEditorClosure51(this));

		Group attributeListGroup = new Group(cloneGroup, SWT.NONE);
		attributeListGroup.setText(getResourceString("Cloning_Attribs_Hdr"));
		attributeListGroup.setToolTipText(getToolTipHelp("Cloning_Attribs"));
		attributeListGroup.setLayout(new GridLayout());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 5;
		attributeListGroup.setLayoutData(gridData);

		attributeListText = new Text(attributeListGroup, SWT.BORDER);
		attributeListText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		attributeListText.setEnabled(false);

		addTextDataAccess("Cloning_Attribs", attributeListGroup, attributeListText);

		attributeListText.addSelectionListener(new ZCERuleEditorClosure52(this));
		attributeListText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});

		// Labels can be dragged from the main labels table into the attribute list.
		createTableDragSource(mainLabelsTable);
		createTableDropTarget(attributeListText);

		Label dummy = new Label(cloneGroup, SWT.NONE);
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		imaCombo = createSelectBox(cloneGroup, "Ignore_Missing_Attrs", true, new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});
		// The combo's group is widened after creation, since createSelectBox leaves it one column
		// wide.
		gridData = (GridData) imaCombo.getParent().getLayoutData();
		gridData.horizontalSpan = 3;
		imaCombo.getParent().setLayoutData(gridData);
		imaCombo.setEnabled(false);
		imaCombo.addSelectionListener(new ZCERuleEditorClosure55(this));
	}

	/**
	 * Create the event types box for the general param panel
	 * @param parent	The parent group for the event types box 
	 */
	private void createEventTypesBox(Group parent) {
		Group eventTypesGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		eventTypesGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 4;
		gridData.verticalSpan = 2;
		eventTypesGroup.setLayoutData(gridData);

		eventTypesGroup.setText(getResourceString("Event_Types_Hdr"));
		eventTypesGroup.setToolTipText(getToolTipHelp("Event_Types"));

		int style = SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		eventTypesText = new Text(eventTypesGroup, style);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		gridData.verticalSpan = 2;
		eventTypesText.setLayoutData(gridData);
		eventTypesText.setBackground(readOnlyBackground);
		eventTypesText.setText(getResourceString("Event_Types_All"));

		Button edit = new Button(eventTypesGroup, SWT.PUSH);
		edit.setText(getResourceString("Generic_Edit"));
		edit.addSelectionListener(new ZCERuleEditorClosure56(this));

		addTextDataAccess("Event_Types", eventTypesGroup, eventTypesText);
	}

	/**
	 * Create a popup to edit / view the event types which is used to filter 
	 * against in matching a rule
	 */
	final void createEventTypesPopup() {
		// Only one popup at a time; a previous one is disposed.
		if (eventTypesShell != null) {
			eventTypesShell.dispose();
		}
		eventTypesShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.CLOSE);
		eventTypesShell.setImage(ZCE);
		eventTypesShell.setText(getResourceString("EventTypes_Editor_Title"));
		eventTypesShell.setLayout(new GridLayout());

		Composite eventTypesComposite = new Composite(eventTypesShell, SWT.NONE);
		eventTypesComposite.setLayout(new GridLayout());

		eventTypesComposite.setToolTipText(getToolTipHelp("EventTypes_Editor"));

		Engine engine = currentRuleFile.engine;
		String[] eventTypes = engine.getEventList();
		etb_all = new Button(eventTypesComposite, SWT.CHECK);
		etb_all.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		etb_all.setText(getResourceString("Event_Types_All"));
		etb_all.setSelection(true);

		etb_all.addSelectionListener(new ZCERuleEditorClosure57(this));

		etb_Table = new Table(eventTypesComposite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);

		etb_Table.setSize(100, 150);
		
		GridData gridData = new GridData();
		gridData.heightHint = 150;
		etb_Table.setLayoutData(gridData);

		TableColumn tc = new TableColumn(etb_Table, SWT.NONE);
		tc.setText(getResourceString("EventTypes_Editor_Select"));
		tc.setWidth(250);

		// The All entry of the engine list is left out, because the All check box stands for it.
		for (int j = 0; j < eventTypes.length; j++) {
			if (eventTypes[j].equals(getResourceString("Event_Types_All"))) {
				continue;
			}
			TableItem tableItem = new TableItem(etb_Table, SWT.NONE);
			tableItem.setText(eventTypes[j]);
			tableItem.setChecked(false);
		}
		
		String currentEventTypesList = eventTypesText.getText();
		// A concrete list, separated by commas or spaces, checks the matching rows and turns off
		// All. An empty text or the All text leaves the table disabled.
		if (!currentEventTypesList.equals(getResourceString("Event_Types_All")) && !currentEventTypesList.equals("")) {
			StringTokenizer st = new StringTokenizer(eventTypesText.getText(), ", ");
			HashMap temp = new HashMap();
			while (st.hasMoreElements()) {
				String bName = st.nextToken();
				temp.put(bName, null);
			}
			TableItem[] items = etb_Table.getItems();
			for (int i = 0; i < items.length; i++) {
				if (temp.containsKey(items[i].getText())) {
					items[i].setChecked(true);
				} else {
					items[i].setChecked(false);
				}
			}
			etb_all.setSelection(false);
			etb_Table.setEnabled(true);
		} else {
			etb_Table.setEnabled(false);
		}

		Composite controlsComposite = new Composite(eventTypesComposite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = true;
		controlsComposite.setLayout(gridLayout);
		controlsComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		selectAll_button = new Button(controlsComposite, SWT.PUSH);
		selectAll_button.setText(getResourceString("Generic_SelectAll"));
		selectAll_button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		selectAll_button.addSelectionListener(new ZCERuleEditorClosure58(this));

		deselectAll_button = new Button(controlsComposite, SWT.PUSH);
		deselectAll_button.setText(getResourceString("Generic_DeselectAll"));
		deselectAll_button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		deselectAll_button.addSelectionListener(new ZCERuleEditorClosure59(this));

		if (currentEventTypesList.equals(getResourceString("Event_Types_All")) || currentEventTypesList.equals("")) {
			selectAll_button.setEnabled(false);
			deselectAll_button.setEnabled(false);
		}

		// The spacers put Select All and Deselect All on the first row and OK and Cancel at the
		// right of the second.
		Label dummy1 = new Label(controlsComposite, SWT.NONE);
		dummy1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label dummy2 = new Label(controlsComposite, SWT.NONE);
		dummy2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label dummy3 = new Label(controlsComposite, SWT.NONE);
		dummy3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label dummy4 = new Label(controlsComposite, SWT.NONE);
		dummy4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button ok_button = new Button(controlsComposite, SWT.PUSH);
		ok_button.setText(getResourceString("Generic_OK"));
		ok_button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ok_button.addSelectionListener(new ZCERuleEditorClosure60(this));

		Button cancel_button = new Button(controlsComposite, SWT.PUSH);
		cancel_button.setText(getResourceString("Generic_Cancel"));
		cancel_button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		cancel_button.addSelectionListener(new ZCERuleEditorClosure61(this));

		eventTypesShell.setSize(100, 150);
		eventTypesShell.pack(true);
		eventTypesShell.open();
	}

	/*
	 * Specific Parameters View
	 */
	private Composite createSpecificParmsView(TabFolder parent) {
		if (specificParmsViewGroup != null) {
			specificParmsViewGroup.dispose();
		}
		specificParmsViewGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = true;
		specificParmsViewGroup.setLayout(gridLayout);
		specificParmsViewGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Widgets are built for the type the page was last built for, not read from the rule.
		String activeRuleType = selectedRuleType;

		if (activeRuleType.equals(MATCH)) { // Match Rule

			Text text = new Text(specificParmsViewGroup, SWT.NONE);
			text.setText(getResourceString("MATCH_NO_PARMS"));
			text.setBackground(readOnlyBackground);
			enableChildren(cloneGroup, true);

		} else if (activeRuleType.equals(COLLECT)) { // Collection Rule
			createTimeIntervalBox(specificParmsViewGroup);
			enableChildren(cloneGroup, true);
		} else if (activeRuleType.equals(THRESHOLD)) { // Threshold Rule
			createTimeIntervalBox(specificParmsViewGroup);
			createTimeIntervalModeBox(specificParmsViewGroup);
			createForwardModeBox(specificParmsViewGroup);
			createThresholdSpecBox(specificParmsViewGroup);
			enableChildren(cloneGroup, true);
		} else if (activeRuleType.equals(PASSTHROUGH)) { // PassThru Rule
			createTimeIntervalBox(specificParmsViewGroup);
			createProcOrderBox(specificParmsViewGroup);
			createPT_RM_ForwardModeBox(specificParmsViewGroup);
			enableChildren(cloneGroup, true);
		} else if (activeRuleType.equals(RESETONMATCH)) { // Reset on match Rule
			createTimeIntervalBox(specificParmsViewGroup);
			createProcOrderBox(specificParmsViewGroup);
			createPT_RM_ForwardModeBox(specificParmsViewGroup);
			enableChildren(cloneGroup, true);
		} else if (activeRuleType.equals(DUPLICATES)) { // Duplicates Rule
			createTimeIntervalBox(specificParmsViewGroup);
			enableChildren(cloneGroup, true);
		} else {
			// An unknown type leaves the page empty.
			parent.pack();
			return specificParmsViewGroup;
		}
		return specificParmsViewGroup;
	}

	/*
	 * Predicates View
	 */
	private Composite createPredicatesView(TabFolder parent) {
		int mode = 4;

		if (predicatesViewGroup != null) {
			predicatesViewGroup.dispose();
		}

		if (selectedRuleType.equals(PASSTHROUGH) || selectedRuleType.equals(RESETONMATCH)) {
			mode = 2;
		}
		predicatesViewGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.makeColumnsEqualWidth = true;
		predicatesViewGroup.setLayout(gridLayout);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 1;
		predicatesViewGroup.setLayoutData(gridData);

		predicatesViewGroup.setText(getResourceString("Predicates_Hdr"));
		predicatesViewGroup.setToolTipText(getToolTipHelp("Predicates"));

		predicatesErrorText = createErrorText(predicatesViewGroup, 6, 20);

		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		predicateTable = new Table(predicatesViewGroup, style);
		predicateTable.setLinesVisible(true);
		predicateTable.setHeaderVisible(true);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 5;
		gridData.heightHint = 100;
		predicateTable.setLayoutData(gridData);

		TableColumn column1 = new TableColumn(predicateTable, SWT.NONE);
		column1.setWidth(470);
		column1.setText(getResourceString("Predicates_Col_Hdr"));

		TableItem tableItem1 = new TableItem(predicateTable, 4);
		tableItem1.setText("true");

		// An empty predicate list is shown as a single "true" row.
		TableDataAccess predicateAccess = new TableDataAccess();
		predicateAccess.setKey("Predicates");
		predicateAccess.addTableWidget(predicateTable);
		predicateAccess.setDefaultString("true");
		predicateTable.setData("access", predicateAccess);

		pb_add = new Button(predicatesViewGroup, SWT.PUSH);
		pb_add.setText(getResourceString("Generic_Add"));
		pb_add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pb_add.addSelectionListener(new ZCERuleEditorClosure62(this));

		pb_edit = new Button(predicatesViewGroup, SWT.PUSH);
		pb_edit.setText(getResourceString("Generic_Edit"));
		pb_edit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pb_edit.addSelectionListener(new ZCERuleEditorClosure63(this));

		pb_delete = new Button(predicatesViewGroup, SWT.PUSH);
		pb_delete.setText(getResourceString("Generic_Delete"));
		pb_delete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pb_delete.addSelectionListener(new ZCERuleEditorClosure64(this));

		pb_moveUp = new Button(predicatesViewGroup, SWT.PUSH);
		pb_moveUp.setText(getResourceString("Generic_MoveUp"));
		pb_moveUp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pb_moveUp.addSelectionListener(new ZCERuleEditorClosure65(this));

		pb_moveDown = new Button(predicatesViewGroup, SWT.PUSH);
		pb_moveDown.setText(getResourceString("Generic_MoveDown"));
		pb_moveDown.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		pb_moveDown.addSelectionListener(new ZCERuleEditorClosure66(this));

		// TableDataAccess sends event 999 after reloading the table; the rows are then checked
		// again and the buttons updated.
		predicateTable.addListener(999, new Listener() {
			public void handleEvent(Event event) {
				updatePredicateEntries();
				updatePredicateButtons();
			}
		});

		// init buttons 
		updatePredicateButtons();

		return predicatesViewGroup;
	}

	/** Verify every predicate of the table and color the incorrect ones */
	final void updatePredicateEntries() {
		int predicateCount = predicateTable.getItemCount();
		boolean ruleHasError = false;

		for (int i = 0; i < predicateCount; i++) {
			// Each row is verified by its raw text, entry 0 of its "value" data.
			ResultParseError ret = verifyExpression(((String[]) predicateTable.getItem(i).getData("value"))[0], true, null);
			if (ret.predicate == null) {
				predicateTable.getItem(i).setForeground(new Color(display, 255, 0, 0));
				ruleHasError = true;
			} else{ 
				predicateTable.getItem(i).setForeground(new Color(display, 0, 0, 0));
			}
		}

		// Clears the predicate error of a rule marked incorrect once all its predicates parse.
		if (!currentRule.ruleCorrect() && !ruleHasError){
			currentRule.removePredicateError();
		}
		// Refreshes the icons of the whole file, whose error state may have changed.
		if (currentRuleFile.treeItem != null){
			updateTreeItem(currentRuleFile.treeItem);
		}
	}

	final void updatePredicateButtons() {
		int predicateCount = predicateTable.getItemCount();
		// Edit and Delete need a row; moving needs two.
		if (predicateCount == 0) {
			pb_add.setEnabled(true);
			pb_edit.setEnabled(false);
			pb_delete.setEnabled(false);
			pb_moveUp.setEnabled(false);
			pb_moveDown.setEnabled(false);
		} else if (predicateCount == 1) {
			// Only passthrough and reset-on-match rules take more than one predicate, so for other
			// types Add is off at one.
			if (!selectedRuleType.equals(PASSTHROUGH) && !selectedRuleType.equals(RESETONMATCH)) {
				pb_add.setEnabled(false);
			} else {
				pb_add.setEnabled(true);

			}
			pb_edit.setEnabled(true);
			pb_delete.setEnabled(true);
			pb_moveUp.setEnabled(false);
			pb_moveDown.setEnabled(false);
		} else {
			pb_add.setEnabled(true);
			pb_edit.setEnabled(true);
			pb_delete.setEnabled(true);
			pb_moveUp.setEnabled(true);
			pb_moveDown.setEnabled(true);
		}
	}

	/**
	 *  Invoked when "Add" or "Edit" of a predicate is clicked.
	 */
	final void createPredicateEditWindow(TableItem item) {
		// Only one editor at a time. item is null for Add, or the row to edit.
		if (predicateEditShell != null){
			predicateEditShell.dispose();
		}
		predicateEditShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.CLOSE);
		predicateEditShell.setImage(ZCE);
		predicateEditShell.setText(getResourceString("PredEditor_Hdr"));
		predicateEditShell.setLayout(new GridLayout());
		predicateEditShell.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group predicateEditGroup = new Group(predicateEditShell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = true;
		predicateEditGroup.setLayout(gridLayout);
		predicateEditGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		predicateErrorText = createErrorText(predicateEditGroup, 4, 30);

		Group predicateArgGroup = new Group(predicateEditGroup, SWT.NONE);
		predicateArgGroup.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		gridData.heightHint = 150;
		predicateArgGroup.setLayoutData(gridData);
		predicateArgGroup.setText(getResourceString("PredEditor_PredSpec"));
		predicateArgGroup.setToolTipText(getToolTipHelp("PredEditor_PredSpec"));

		int style = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		predicateArgText = new StyledText(predicateArgGroup, style);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 30;
		predicateArgText.setLayoutData(gridData);
		createTableDropTarget(predicateArgText);

		if (item != null) {
			predicateArgText.setText(((String[]) item.getData("value"))[0]);
		}

		Button b1 = new Button(predicateEditGroup, SWT.PUSH);
		b1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b1.setText(getResourceString("Generic_Verify"));
		b1.setData("text", predicateArgText);
		b1.addSelectionListener(new ZCERuleEditorClosure68(this));

		Button b2 = new Button(predicateEditGroup, SWT.PUSH);
		b2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b2.setText(getResourceString("Generic_Clear"));
		b2.setData("text", predicateArgText);
		b2.addSelectionListener(new ZCERuleEditorClosure69(this));

		Button b3 = new Button(predicateEditGroup, SWT.PUSH);
		b3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b3.setText(getResourceString("Generic_Cancel"));
		b3.addSelectionListener(new ZCERuleEditorClosure70(this));

		Button b4 = new Button(predicateEditGroup, SWT.PUSH);
		b4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b4.setText(getResourceString("Generic_SaveExit"));
		b4.setData("text", predicateArgText);
		b4.setData("item", item);
		b4.addSelectionListener(new ZCERuleEditorClosure71(this));

		Composite tableComposite = new Composite(predicateEditGroup, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		tableComposite.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		tableComposite.setLayoutData(gridData);

		predicateLabelsView = createLabelsView(tableComposite);
		// Labels dragged from this view include their event type, e.g. "&E.n".
		predicateLabelsView.setData("addType", "yes");
		gridData = (GridData) predicateLabelsView.getLayoutData();
		gridData.horizontalSpan = 2;
		gridData.heightHint = 120;
		predicateLabelsView.setLayoutData(gridData);

		predicateVariablesView = createVariablesView(tableComposite);
		gridData = (GridData) predicateVariablesView.getLayoutData();
		gridData.horizontalSpan = 2;
		gridData.heightHint = 120;
		predicateVariablesView.setLayoutData(gridData);

		updateLabelsView(predicateLabelsView, LABELS_ALL);
		// Only variables visible from the current rule's scope are listed.
		updateVarsView(predicateVariablesView, currentRule.getFullName(), true);

		predVarsDragSource = createTableDragSource(predicateVariablesView);
		predLabelsDragSource = createTableDragSource(predicateLabelsView);

		// An existing predicate is verified at once, so its errors are highlighted when the window
		// opens.
		if (item != null){
			verifyPredicate();
		}

		predicateEditShell.pack(true);
		predicateEditShell.open();
	}

	/** 
	 * createErrorText - Creates the text box that will allow me to place text
	 * to be used when the verify calls fail
	 * @param parent	Composite associated to the error text
	 * @param span		Integer value with the horizontal span
	 * @param heightHint	The gridData height hint
	 */
	public static Text createErrorText(Composite parent, int span, int heightHint) {
		// Read-only red text on the shell background, used for verify messages.
		Text errorText = new Text(parent, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = span;
		gridData.heightHint = heightHint;
		errorText.setLayoutData(gridData);

		Color red = new Color(parent.getDisplay(), 255, 0, 0);
		errorText.setForeground(red);

		errorText.setBackground(parent.getShell().getBackground());

		return errorText;
	}

	static void dumpXML2Text(RuleFile currentRuleFile, RuleGroup ruleGroup, Text text) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buffer);
		// The file root dumps the whole file and any other node only its subtree. Empty output
		// shows the no-rules message.
		if (currentRuleFile.engine == ruleGroup){
			currentRuleFile.engine.dumpXML(out);
		} else {
			currentRuleFile.engine.dumpXMLRule(ruleGroup, out);
		}
		
		if (buffer.size() == 0){
			text.setText(getResourceString("DUMP_NORULES"));
		}else{
			text.setText(buffer.toString());
		}
	}

	/**
	 * Create the time interval box
	 * @param parent	Group where the time interval is created
	 */
	private void createTimeIntervalBox(Group parent) {
		Group timeIntervalGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		timeIntervalGroup.setLayout(gridLayout);
		timeIntervalGroup.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		timeIntervalGroup.setText(getResourceString("Time_Interval_Hdr"));
		timeIntervalGroup.setToolTipText(getToolTipHelp("Time_Interval"));

		Text intervalText = new Text(timeIntervalGroup, SWT.BORDER);
		intervalText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		addTextDataAccess("Time_Interval", timeIntervalGroup, intervalText);
		
		intervalText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// Typed digits 1 to 9 pass. Letters also have a numeric value above 0, so they are
				// refused here. '0', deletions and pasted text go to the else branch, where every
				// inserted character must be a digit.
				if (Character.getNumericValue(e.character) > 0){
					e.doit = Character.isDigit(e.character);
				}else{
					char[] chars = e.text.toCharArray();
					if (chars.length > 0){
						for(int i = 0; i < chars.length; i++){
							if (!Character.isDigit(chars[i])){
								e.doit = false;
							}
						}
					}
				}
			}
		});

		intervalText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				editingCurrentRule(true);
			}
		});
	}

	/**
	 * Create the Time Interval mode box
	 */
	private void createTimeIntervalModeBox(Group parent) {
		createSelectBox(parent, "Time_Interval_Mode", true, new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});
	}

	/**
	 * Create the threshold parameters box
	 * @param parent	Parent on where to build the threshold spec on
	 */
	private void createThresholdSpecBox(Group parent) {
		Group thresholdSpecGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		thresholdSpecGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 6;
		thresholdSpecGroup.setLayoutData(gridData);

		thresholdSpecGroup.setText(getResourceString("Threshold_Parms_Hdr"));
		thresholdSpecGroup.setToolTipText(getToolTipHelp("Threshold_Parms"));

		Composite thresholdModeComp = new Composite(thresholdSpecGroup, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.type = SWT.VERTICAL;
		thresholdModeComp.setLayout(rowLayout);

		Button ts_events = new Button(thresholdModeComp, SWT.RADIO);
		ts_events.setText(getResourceString("Event_Cnt_Hdr"));
		ts_events.setToolTipText(getToolTipHelp("Event_Cnt"));
		ts_events.addSelectionListener(new ZCERuleEditorClosure75(this));

		ts_aggregate = new Button(thresholdModeComp, SWT.RADIO);
		ts_aggregate.setText(getResourceString("Aggregate_Hdr"));
		ts_aggregate.setToolTipText(getToolTipHelp("Aggregate"));
		ts_aggregate.addSelectionListener(new ZCERuleEditorClosure76(this));

		Button[] buttons = {ts_events, ts_aggregate};
		addButtonGroupDataAccess("CountOrAggregate", thresholdModeComp, buttons);

		Group thresholdValGroup = new Group(thresholdSpecGroup, SWT.NONE);
		thresholdValGroup.setText(getResourceString("Threshold_Val_Hdr"));
		thresholdValGroup.setLayout(new GridLayout());
		thresholdValGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		thresholdValGroup.setToolTipText(getToolTipHelp("Threshold_Val"));

		Text thresholdValue = new Text(thresholdValGroup, SWT.BORDER);
		thresholdValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		thresholdValue.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				if (Character.getNumericValue(e.character) > 0){
					e.doit = Character.isDigit(e.character);
				}else{
					// In aggregate mode one '.' may be typed, so "12." is accepted but a second
					// typed '.' is refused. Pasted text may hold digits, plus dots in aggregate
					// mode.
					if (ts_aggregate.getSelection() && e.character == '.'){
						if (((Text)e.widget).getText().indexOf(".") >= 0){
							e.doit = false;
						}else{
							e.doit = true;
						}
					}else{
						char[] chars = e.text.toCharArray();
						if (chars.length > 0){
							for(int i = 0; i < chars.length; i++){
								if (!Character.isDigit(chars[i]) && !(ts_aggregate.getSelection() && chars[i] == '.')){
									e.doit = false;
								}
							}
						}
					}
				}
			}
		});

		thresholdValue.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				editingCurrentRule(true);
			}
		});

		addTextDataAccess("Threshold_Val", thresholdValGroup, thresholdValue);

		Group aggregateValGroup = new Group(thresholdSpecGroup, SWT.NONE);
		aggregateValGroup.setText(getResourceString("Aggregate_Val_Hdr"));
		gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.makeColumnsEqualWidth = true;
		aggregateValGroup.setLayout(gridLayout);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		aggregateValGroup.setLayoutData(gridData);
		aggregateValGroup.setToolTipText(getToolTipHelp("Aggregate_Val"));

		int style = SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		aggregateValText = new Text(aggregateValGroup, style);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		aggregateValText.setLayoutData(gridData);
		aggregateValText.setBackground(readOnlyBackground);
		aggregateValText.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent modifyevent) {
					// The aggregate text and its Edit button are usable only in aggregate mode.
					if (!ts_aggregate.getSelection()) {
						aggregateEditButton.setEnabled(false);
						aggregateValText.setEnabled(false);
					} else {
						aggregateEditButton.setEnabled(true);
						aggregateValText.setEnabled(true);
					}	
					// Red marks an aggregate error on an incorrect rule; a correct rule is shown
					// in black.
					if (!currentRule.ruleCorrect()){
						if (currentRule.aggregateError){
							aggregateValText.setForeground(new Color(display, 255, 0, 0));
						}
					}else{
						aggregateValText.setForeground(new Color(display, 0, 0, 0));
					}
				}
			}
		);
		aggregateEditButton = new Button(aggregateValGroup, SWT.PUSH);
		aggregateEditButton.setText(getResourceString("Generic_Edit"));
	
		aggregateEditButton.addSelectionListener(new ZCERuleEditorClosure80(this));

		// Event count is the initial mode.
		ts_events.setSelection(true);

		addTextDataAccess("Aggregate_Val", aggregateValGroup, aggregateValText);
	}

	/**
	 * Create aggregate value edit window on a parent
	 * @param aggregateVal	String value of the aggregate value
	 */
	public void createAggregateValueEditWindow(String aggregateVal) {
		Shell aggregateEditShell = new Shell(shell, SWT.APPLICATION_MODAL | SWT.CLOSE);
		aggregateEditShell.setImage(ZCE);
		aggregateEditShell.setText(getResourceString("AggregateEditor_Hdr"));
		aggregateEditShell.setLayout(new GridLayout());
		aggregateEditShell.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group aggregateEditGroup = new Group(aggregateEditShell, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = true;
		aggregateEditGroup.setLayout(gridLayout);
		aggregateEditGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		aggregateErrorText = createErrorText(aggregateEditGroup, 4, 30);

		Group aggregateArgGroup = new Group(aggregateEditGroup, SWT.NONE);
		aggregateArgGroup.setLayout(new GridLayout());
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 4;
		gridData.heightHint = 150;
		aggregateArgGroup.setLayoutData(gridData);
		aggregateArgGroup.setText(getResourceString("AggregateEditor_AggregateSpec"));
		aggregateArgGroup.setToolTipText(getToolTipHelp("AggregateEditor_AggregateSpec"));

		int style = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		aggregateArgText = new StyledText(aggregateArgGroup, style);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 30;
		aggregateArgText.setLayoutData(gridData);
		createTableDropTarget(aggregateArgText);
		aggregateArgText.setText(aggregateVal);

		Button b1 = new Button(aggregateEditGroup, SWT.PUSH);
		b1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b1.setText(getResourceString("Generic_Verify"));
		b1.setData("text", aggregateArgText);
		b1.addSelectionListener(new ZCERuleEditorClosure81(this));

		Button b2 = new Button(aggregateEditGroup, SWT.PUSH);
		b2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b2.setText(getResourceString("Generic_Clear"));
		b2.setData("text", aggregateArgText);
		b2.addSelectionListener(new ZCERuleEditorClosure82(this));

		Button b3 = new Button(aggregateEditGroup, SWT.PUSH);
		b3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b3.setText(getResourceString("Generic_Cancel"));
		b3.addSelectionListener(new ZCERuleEditorClosure83(this));

		Button b4 = new Button(aggregateEditGroup, SWT.PUSH);
		b4.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		b4.setText(getResourceString("Generic_SaveExit"));
		b4.setData("text", aggregateArgText);
		b4.addSelectionListener(new ZCERuleEditorClosure84(this));

		Composite tableComposite = new Composite(aggregateEditGroup, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		tableComposite.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		tableComposite.setLayoutData(gridData);

		aggregateLabelsView = createLabelsView(tableComposite);
		aggregateLabelsView.setData("addType", "yes");
		gridData = (GridData) aggregateLabelsView.getLayoutData();
		gridData.horizontalSpan = 2;
		gridData.heightHint = 120;
		aggregateLabelsView.setLayoutData(gridData);

		aggregateVariablesView = createVariablesView(tableComposite);
		gridData = (GridData) aggregateVariablesView.getLayoutData();
		gridData.horizontalSpan = 2;
		gridData.heightHint = 120;
		aggregateVariablesView.setLayoutData(gridData);

		updateLabelsView(aggregateLabelsView, LABELS_ALL);
		updateVarsView(aggregateVariablesView, currentRule.getFullName(), true);

		aggregateVarsDragSource = createTableDragSource(aggregateVariablesView);
		aggregateLabelsDragSource = createTableDragSource(aggregateLabelsView);

		// A non-empty aggregate is verified at once so its errors are highlighted.
		if (!aggregateVal.equals("")){
			verifyAggregate();
		}

		aggregateEditShell.pack(true);
		aggregateEditShell.open();
	}

	/*
	 * Forward Mode Combo Box
	 */
	private void createForwardModeBox(Group parent) {
		Combo fmb = createSelectBox(parent, "Event_Fwd_Mode", true, new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});
		// The group is widened to two columns after creation.
		GridData gridData = (GridData) fmb.getParent().getLayoutData();
		gridData.horizontalSpan = 2;
		fmb.getParent().setLayoutData(gridData);
	}

	/*
	 * Forward Mode Combo Box (Passthru and ResetOnMatch Only)
	 */
	private void createPT_RM_ForwardModeBox(Group parent) {
		Combo fmb = createSelectBox(parent, "PT_RM_Event_Fwd_Mode", true, new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});
		GridData gridData = (GridData) fmb.getParent().getLayoutData();
		gridData.horizontalSpan = 2;
		fmb.getParent().setLayoutData(gridData);
	}

	/*
	 * Processing Order Combo Box
	 */
	private void createProcOrderBox(Group parent) {
		Combo fmb = createSelectBox(parent, "Processing_Order", true, new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				editingCurrentRule(true);
			}
		});
		GridData gridData = (GridData) fmb.getParent().getLayoutData();
		gridData.horizontalSpan = 2;
		fmb.getParent().setLayoutData(gridData);
	}

	/*
	 * Actions View
	 */
	private Composite createActionsView(TabFolder parent) {
		if (actionsViewGroup != null) {
			actionsViewGroup.dispose();
		}
		actionsViewGroup = new Group(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 6;
		gridLayout.makeColumnsEqualWidth = true;
		actionsViewGroup.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 4;
		actionsViewGroup.setLayoutData(gridData);

		actionsViewGroup.setText(getResourceString("Actions_Hdr"));
		actionsViewGroup.setToolTipText(getToolTipHelp("Actions"));

		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		actionTable = new Table(actionsViewGroup, style);
		actionTable.setLinesVisible(true);
		actionTable.setHeaderVisible(true);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 6;
		gridData.heightHint = 100;
		actionTable.setLayoutData(gridData);

		// Three columns: name, shared and arguments. updateActionEntries reads the name from
		// column 0 and the arguments from column 2.
		TableColumn column1 = new TableColumn(actionTable, SWT.NONE);
		column1.setWidth(100);
		column1.setText(getResourceString("Actions_Col_Name"));

		column1 = new TableColumn(actionTable, SWT.NONE);
		column1.setWidth(70);
		column1.setText(getResourceString("Actions_Col_Shared"));

		column1 = new TableColumn(actionTable, SWT.NONE);
		column1.setWidth(300);
		column1.setText(getResourceString("Actions_Col_Args"));

		TableDataAccess actionAccess = new TableDataAccess();
		actionAccess.setKey("Actions");
		actionAccess.addTableWidget(actionTable);
		actionTable.setData("access", actionAccess);

		ab_add = new Button(actionsViewGroup, SWT.PUSH);
		ab_add.setText(getResourceString("Generic_Add"));
		ab_add.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ab_add.addSelectionListener(new ZCERuleEditorClosure88(this));

		ab_edit = new Button(actionsViewGroup, SWT.PUSH);
		ab_edit.setText(getResourceString("Generic_Edit"));
		ab_edit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ab_edit.addSelectionListener(new ZCERuleEditorClosure89(this));

		ab_delete = new Button(actionsViewGroup, SWT.PUSH);
		ab_delete.setText(getResourceString("Generic_Delete"));
		ab_delete.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ab_delete.addSelectionListener(new ZCERuleEditorClosure90(this));

		ab_clear = new Button(actionsViewGroup, SWT.PUSH);
		ab_clear.setText(getResourceString("Generic_ClearAll"));
		ab_clear.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ab_clear.addSelectionListener(new ZCERuleEditorClosure91(this));

		ab_moveUp = new Button(actionsViewGroup, SWT.PUSH);
		ab_moveUp.setText(getResourceString("Generic_MoveUp"));
		ab_moveUp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ab_moveUp.addSelectionListener(new ZCERuleEditorClosure92(this));

		ab_moveDown = new Button(actionsViewGroup, SWT.PUSH);
		ab_moveDown.setText(getResourceString("Generic_MoveDown"));
		ab_moveDown.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ab_moveDown.addSelectionListener(new ZCERuleEditorClosure93(this));

		actionTable.addListener(999, new Listener() {
			public void handleEvent(Event event) {
				updateActionEntries();
				updateActionButtons();
			}
		});

		updateActionButtons();

		return actionsViewGroup;
	}

	/** Check every action of the table and color the incorrect ones */
	final void updateActionEntries() {
		int actionCount = actionTable.getItemCount();
		boolean actionHasError = false;

		for (int i = 0; i < actionCount; i++) {
			TableItem ti = actionTable.getItem(i);
			try {
				// An action whose check throws is shown in red.
				EditActionWindow.checkAction(RuleAdaptor.convert(currentRule), ti.getText(0), ti.getText(2));
				actionTable.getItem(i).setForeground(new Color(display, 0, 0, 0));
			} catch (Exception e) {
				actionHasError = true;
				actionTable.getItem(i).setForeground(new Color(display, 255, 0, 0));
			}
		}

		// Clears the action error of an incorrect rule once every action checks out.
		if (!currentRule.ruleCorrect() && !actionHasError){
			currentRule.removeActionError();
		}
		if (currentRuleFile.treeItem != null){
			updateTreeItem(currentRuleFile.treeItem);
		}
	}

	/** Enable the action buttons according to the number of actions */
	final void updateActionButtons() {

		int actionCount = actionTable.getItemCount();
		// Clear needs at least one row; moving needs two.
		if (actionCount == 0) {
			ab_add.setEnabled(true);
			ab_edit.setEnabled(false);
			ab_delete.setEnabled(false);
			ab_clear.setEnabled(false);
			ab_moveUp.setEnabled(false);
			ab_moveDown.setEnabled(false);
		} else if (actionCount == 1) {
			ab_add.setEnabled(true);
			ab_edit.setEnabled(true);
			ab_delete.setEnabled(true);
			ab_clear.setEnabled(true);
			ab_moveUp.setEnabled(false);
			ab_moveDown.setEnabled(false);

		} else {
			ab_add.setEnabled(true);
			ab_edit.setEnabled(true);
			ab_delete.setEnabled(true);
			ab_clear.setEnabled(true);
			ab_moveUp.setEnabled(true);
			ab_moveDown.setEnabled(true);
		}
	}

	/*
	 * Control Buttons
	 */
	private void createControlButtons(Composite parent) {
		controlButtonsComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		gridLayout.makeColumnsEqualWidth = true;
		controlButtonsComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 4;
		controlButtonsComposite.setLayoutData(gridData);

		commitButton = new Button(controlButtonsComposite, SWT.PUSH);
		commitButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		commitButton.setText(getResourceString("Commit_Button_Hdr"));
		commitButton.setToolTipText(getToolTipHelp("Commit_Button"));
		commitButton.addSelectionListener(new ZCERuleEditorClosure95(this));

		revertButton = new Button(controlButtonsComposite, SWT.PUSH);
		revertButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		revertButton.setText(getResourceString("Revert_Button_Hdr"));
		revertButton.setToolTipText(getToolTipHelp("Revert_Button"));
		revertButton.addSelectionListener(new ZCERuleEditorClosure96(this));

		// An invisible placeholder keeps Explain in the fourth column.
		Button dummyButton = new Button(controlButtonsComposite, SWT.PUSH);
		dummyButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dummyButton.setVisible(false);

		explainButton = new Button(controlButtonsComposite, SWT.PUSH);
		explainButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		explainButton.setText(getResourceString("Explain_Button_Hdr"));
		explainButton.setToolTipText(getToolTipHelp("Explain_Button"));
		explainButton.addSelectionListener(new ZCERuleEditorClosure97(this));
	}

	/**
	 * Raises timeInterval and thresholdCount to their minimum in the rule's context parameters
	 * when they are below it, and reports each change or unreadable number.
	 */
	void verifyRuleParameter(EditorRule editorRule){
		Rule rule = editorRule.rule;
		String error = "";
		error += verifyMinParameter(rule.contextParam, "timeInterval", getResourceInt("Time_Interval_Minimum"), getResourceString("Time_Interval_Minimum_Error")) + "\n";
		error += verifyMinParameter(rule.contextParam, "thresholdCount", getResourceInt("ThresholdCount_Minimum"), getResourceString("ThresholdCount_Minimum_Error")) + "\n";
		
		// Each check adds a line even when it is empty, so only blank text means there is no
		// problem.
		if(!error.trim().equals("")){
			MessageBox messageBox = new MessageBox(shell, 10);
			messageBox.setMessage(error);
			messageBox.open();
			// Reselects the rule so the edit view shows the corrected values.
			rulesTree.setSelection(new TreeItem[] { currentTreeItem });
			Event event = new Event();
			event.item = currentTreeItem;
			event.type = 32;
			rulesTree.notifyListeners(SWT.Selection, event);
		}
	}

	/**
	 * Returns "" when the key is absent or the value reaches min. A smaller value is replaced by
	 * min, so min 1 turns "0.5" into "1"; the message gets min as {0} and the old value as {1}. A
	 * non-number is reported but left unchanged.
	 */
	String verifyMinParameter(HashMap table, String key, int min, String error){
		String minSz = Integer.toString(min);
		if (table.containsKey(key)){
			String sz = (String) table.get(key);
			try {
				float value = Float.valueOf(sz).floatValue();
				if (value >= min){
					return "";
				}
				table.put(key, minSz);
				return MessageFormat.format(error, new String[] {minSz, sz});
			} catch (NumberFormatException e){
				return MessageFormat.format(error, new String[] {minSz, sz});
			}
		}
		return "";
	}

	/**
	 * Called after each change to the model so that open dump windows stay in step.
	 */
	void updateXMLDumps() {
		Iterator iterator = xmlDumps.values().iterator();
		while (iterator.hasNext()) {
			XMLDump xmlDump = (XMLDump) iterator.next();
			xmlDump.refresh();
		}
	}

	/**
	 * Shows a text explanation of activeRule in a non-modal window.
	 */
	final void createExplainPopup() {
		Shell explainShell = new Shell(shell);
		explainShell.setImage(ZCE);
		explainShell.setText(getResourceString("ExplainView_Hdr"));
		explainShell.setLayout(new GridLayout());
		explainShell.setLayoutData(new GridData(GridData.FILL_BOTH));
		explainShell.setSize(350, 200);

		int style = SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		StyledText explainText = new StyledText(explainShell, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 50;
		explainText.setLayoutData(gridData);

		genText.getExplanation(activeRule, explainText, explainRuleForeground);

		explainShell.open();
	}

	/**
	 * Misc Helper routines.
	 */

	private void createHelpWindow(String key) {
		// Shows the key_Hdr title and key_Help text from the bundle.
		Shell helpShell = new Shell(shell);
		helpShell.setText(getResourceString("Generic_Help"));
		helpShell.setSize(350, 200);
		helpShell.setLayout(new GridLayout());
		helpShell.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group helpComponent = new Group(helpShell, SWT.NONE);
		helpComponent.setLayout(new GridLayout());
		helpComponent.setLayoutData(new GridData(GridData.FILL_BOTH));
		helpComponent.setText(getResourceString(key + "_Hdr"));

		int style = SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL;

		Text helpText = new Text(helpComponent, style);
		helpText.setLayoutData(new GridData(GridData.FILL_BOTH));
		helpText.setText(getResourceString(key + "_Help"));
		helpShell.open();
	}

	private HelpListener createHelpListener(String key) {
		final String textKey = key;
		HelpListener hl = new HelpListener() {
			public void helpRequested(HelpEvent helpevent) {
				createHelpWindow(textKey);
			}
		};
		return hl;
	}

	private MouseListener createMouseListener(String key) {
		final String textKey = key;
		MouseListener ml = new MouseListener() {
			public void mouseDoubleClick(MouseEvent mouseevent) {
			}

			public void mouseDown(MouseEvent mouseevent) {
				if (mouseevent.button == 3) { // right click
					createHelpWindow(textKey);
				}
			}

			public void mouseUp(MouseEvent mouseevent) {
			}
		};
		return ml;
	}

	/**
	 * Loads activeRule into every widget under parent that has an "access" object: parent first,
	 * then children depth first. Disposed widgets are skipped.
	 */
	final void updateChildren(Control parent) {
		if (parent.isDisposed()) {
			return;
		}
		IDataAccess data = (IDataAccess) parent.getData("access");
		if (data != null) {
			data.getValueFromRule(activeRule);
		}
		if (parent instanceof Composite) {
			Control[] children = ((Composite) parent).getChildren();
			for (int i = 0; i < children.length; i++) {
				updateChildren(children[i]);
			}
		}
	}

	/**
	 * Writes the widgets under parent back into activeRule, in the same order.
	 */
	final void updateActiveRule(Control parent) {
		if (parent.isDisposed()) {
			return;
		}
		IDataAccess data = (IDataAccess) parent.getData("access");
		if (data != null) {
			data.saveValueToRule(activeRule);
		}
		if (parent instanceof Composite) {
			Control[] children = ((Composite) parent).getChildren();
			for (int i = 0; i < children.length; i++) {
				updateActiveRule(children[i]);
			}
		}
	}

	/**
	 * Sets the enabled state on parent and all its descendants.
	 */
	final void enableChildren(Control parent, boolean b) {
		if (parent.isDisposed()) {
			return;
		}
		parent.setEnabled(b);
		if (parent instanceof Composite) {
			Control[] children = ((Composite) parent).getChildren();
			for (int i = 0; i < children.length; i++) {
				enableChildren(children[i], b);
			}
		}
	}

	/**
	 * Tooltips are wrapped at 50 characters.
	 */
	static String getToolTipHelp(String key) {
		return left(50, getResourceString(key + "_Help"));
	}

	static String getToolTipText(String key) {
		return left(50, getResourceString(key));
	}

	static String formatForToolTip(String msg) {
		return left(50, msg);
	}

	// +---------------------------------------------------+
	// | Format string using a left boundary on right wall |
	// +---------------------------------------------------+
	public static String left(int width, String st) {
		// Wraps lines longer than width at their last space, or breaks inside the word when there
		// is none; existing newlines restart the count. left(5, "ab cdef") gives "ab\ncdef" and
		// left(3, "abcdef") gives "abc\ndef".
		StringBuffer buf = new StringBuffer(st);
		int lastspace = -1;
		int linestart = 0;
		for( int i = 0; i < buf.length(); i++ ) {
			if ( buf.charAt( i ) == ' ' ) lastspace = i;
			if ( buf.charAt( i ) == '\n' ) {
				lastspace=-1;
				linestart = i+1;
			}
			if ( i > linestart+width-1) {
				if ( lastspace != -1 ) {
					buf.setCharAt( lastspace, '\n' );
					linestart = lastspace+1;
					lastspace = -1;
				}
				else {
					buf.insert( i, '\n' );
					linestart = i+1;
				}
			}
		}
		return(buf.toString());
	}

	/**
	 * Never throws: a missing key is logged and gives "???".
	 */
	public static String getResourceString(String key) {
		String msg = "";
		if (resourceBundle == null) {
			System.out.println("Resources not initialized, exiting");
			System.exit(0);
		}
		try {
			msg = resourceBundle.getString(key);
		} catch (MissingResourceException me) {
			System.out.println("String for key: " + key + " missing, check properties file");
			msg = "???";
		}
		return msg;
	}

	/**
	 * A missing key gives -1; a value that is not an integer throws NumberFormatException.
	 */
	public static int getResourceInt(String key) {
		int ret;
		if (resourceBundle == null) {
			System.out.println("Resources not initialized, exiting");
			System.exit(0);
		}
		try {
			String msg = resourceBundle.getString(key);
			ret = Integer.valueOf(msg).intValue();
		} catch (MissingResourceException me) {
			System.out.println("String for key: " + key + " missing, check properties file");
			ret = -1;
		}
		return ret;
	}

	final void close() {
		display.close();
	}

	boolean verifyAggregate() {
		// reset previous color error
		aggregateArgText.setStyleRange(new StyleRange(0, aggregateArgText.getText().length(), null, null, SWT.NORMAL));
		aggregateArgText.setToolTipText(null);

		// On failure, the reported range is shown bold on grey and the message goes to the tooltip
		// and the error text.
		ResultParseError ret = verifyExpression(aggregateArgText.getText(), false, null);
		if (ret.calculate == null) {
			StyleRange sr = new StyleRange(ret.start, ret.length, new Color(display, 200, 200, 200), new Color(display, 0, 0, 0), SWT.BOLD);
			aggregateArgText.setStyleRange(sr);
			aggregateArgText.setToolTipText(ret.toolTipMessage);
			aggregateErrorText.setText(ret.toolTipMessage);
			return false;
		}
		aggregateErrorText.setText("");
		return true;
	}

	/** Verify the values and the uniqueness of the variables of the variables editor */
	final boolean verifyVarsEditor() {
		HashSet hs = new HashSet();
		varsErrorText.setText("");

		IPredicateBuilder predicateBuilder = null;
		try {
			predicateBuilder = getDefaultPredicateBuilder();
		} catch (Exception e){
		}

		// All rows are turned into variables first, since each one is scoped against the complete
		// list.
		ArrayList vars = new ArrayList();
		for (int i = 0; i < varsEditTable.getItemCount(); i++) {
			TableItem item = varsEditTable.getItem(i);
			vars.add(new Variable(item.getText(0), item.getText(1), keyMapper.convertToTV("Variable_Type", item.getText(2)), item.getText(3)));
		}
		for (int i = 0; i < varsEditTable.getItemCount(); i++) {
			TableItem item = varsEditTable.getItem(i);
			Variable var = (Variable) vars.get(i);
			try{
				// Building the runtime variable parses its value; an exception marks the row and
				// ends the check.
				new com.syrerio.zce.Variable(var.name, var.type, var.value, predicateBuilder, RuleAdaptor.scopeRule(var, vars, predicateBuilder));

				// Scope and name must be unique together; scope "a.b" and name "x" give the key
				// "a.b.x".
				if (!hs.add(item.getText(0) + "." + item.getText(1))) {
					varsEditTable.setFocus();
					varsEditTable.setSelection(i);
					MessageFormat mf = new MessageFormat(getResourceString("Var_Table_Err_Duplicate"));
					Object[] args = { item.getText(1), keyMapper.convertToTV("Variable_Type", item.getText(2)), item.getText(3)};
					varsErrorText.setText(mf.format(args));
					return false;
				}
			} catch (Exception e){
				ResultParseError resultParseError = formatedPredicateException(item.getText(3), e); 
				varsEditTable.setFocus();
				varsEditTable.setSelection(i);
				varsErrorText.setText(resultParseError.toolTipMessage);
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds an aggregate with the file's label settings and the variables visible from the rule.
	 * A generic type other than 2 throws "type float expected", which formatedPredicateException
	 * turns into a resource message.
	 */
	ICalculate getAggregate(String aggregateString, Rule rule, Engine engine) throws Exception {
		Class clazz = Class.forName("com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder");
		Object o = clazz.newInstance();
		DefaultPredicateBuilder predicateBuilder = (DefaultPredicateBuilder) o;
		// Label parameters are passed only when the file sets them.
		if (!engine.default_label_type.equals("")){
			predicateBuilder.setParameter("defaultType", engine.default_label_type);
		}
		if (!engine.labels_file.equals("")){
			predicateBuilder.setParameter("labelsFile", "file:" + engine.labels_file);
		}
		if (engine.labels.size() != 0){
			predicateBuilder.setParameter("labels", engine.getLabelsAsString());
		}
		RuleAdaptor pretendRule = (RuleAdaptor) RuleAdaptor.convert(rule);
		pretendRule.setScopeVariablesParser(rule.getFullName(), engine.getVars(engine), predicateBuilder);

		ICalculate calculate = predicateBuilder.parseCalculate(pretendRule, aggregateString);
		if (calculate.getGenericType() != 2){
			throw new Exception("type float expected");
		}
		return calculate;
	}

	boolean verifyPredicate() {
		// reset previous color error
		predicateArgText.setStyleRange(new StyleRange(0, predicateArgText.getText().length(), null, null, SWT.NORMAL));
		predicateArgText.setToolTipText(null);

		ResultParseError ret = verifyExpression(predicateArgText.getText(), true, null);
		if (ret.predicate == null) {
			StyleRange sr = new StyleRange(ret.start, ret.length, new Color(display, 200, 200, 200), new Color(display, 0, 0, 0), SWT.BOLD);
			predicateArgText.setStyleRange(sr);
			predicateArgText.setToolTipText(ret.toolTipMessage);
			predicateErrorText.setText(ret.toolTipMessage);
			return false;
		}
		predicateErrorText.setText("");

		return true;
	}

	/**
	 * The parser class is loaded by name, and each call gives a new builder.
	 */
	static IPredicateBuilder getDefaultPredicateBuilder() throws Exception {
		Class clazz = Class.forName("com.syrerio.zce.predicates.zce.parser.ZCEPredicateBuilder");
		Object o = clazz.newInstance();
		return (IPredicateBuilder) o;
	}

	/**
	 * Same setup as getAggregate, but builds a predicate.
	 */
	static IPredicate getPredicate(String szPredicate, Rule rule, Engine engine) throws Exception {
		IPredicateBuilder predicateBuilder = getDefaultPredicateBuilder();
		if (!engine.default_label_type.equals("")){
			predicateBuilder.setParameter("defaultType", engine.default_label_type);
		}
		if (!engine.labels_file.equals("")){
			predicateBuilder.setParameter("labelsFile", "file:" + engine.labels_file);
		}
		if (engine.labels.size() != 0){
			predicateBuilder.setParameter("labels", engine.getLabelsAsString());
		}
		RuleAdaptor pretendRule = (RuleAdaptor) RuleAdaptor.convert(rule);
		pretendRule.setScopeVariablesParser(rule.getFullName(), engine.getVars(engine), predicateBuilder);
		return predicateBuilder.parsePredicate(pretendRule, szPredicate);
	}

	/**
	 * Never throws. On success predicate or calculate is set; on failure the result holds the
	 * error range and message. A null rule means the current rule.
	 */
	ResultParseError verifyExpression(String szPredicate, boolean isPredicate, Rule rule) {
		ResultParseError ret = new ResultParseError();
		
		if (rule == null){
			rule = currentRule;
		}
		
		try {
			if (isPredicate) {
				ret.predicate = getPredicate(szPredicate, rule, currentRuleFile.engine);
				return ret;
			} 
			ret.calculate = getAggregate(szPredicate, rule, currentRuleFile.engine);
			return ret;
		} catch (Exception exception) {
			return formatedPredicateException(szPredicate, exception); 
		}
	}

	/**
	 * Turns a parse failure into a highlight range and a short message.
	 */
	ResultParseError formatedPredicateException(String szPredicate, Exception exception){
		ResultParseError ret = new ResultParseError();
			
		if (exception instanceof ParserException) {
			ParserException pe = (ParserException) exception;

			ArrayList szArray = splitPredicate(szPredicate);

			int start = 0;
			for (int line = 1; line < pe.getStartLine(); line++) {
				start += ((String) szArray.get(line - 1)).length() + 1;
			}
			if (pe.getStartLine() != 1){
				start += pe.getStartColumn();
			}else{
				start += pe.getStartColumn() - 1;
			}
			int length = pe.getEndColumn() - pe.getStartColumn() + 1;
			if (start < 0){
				start = 0;
			}
			// A range past the end is narrowed to the last character; an empty text gives an empty
			// range at 0.
			if (start + length > szPredicate.length()) {
				// just highlight the last char
				length = 1;
				start = szPredicate.length() - 1;
				if (start < 0){
					start = 0;
					length = 0;
				}
			}
			ret.start = start;
			ret.length = length;

			String msg;
			String sz = pe.getMessage();
			// Lexical errors: end of input has its own message. Otherwise the text between
			// "Encountered:" (12 characters) and "in predicate:" is appended.
			if (sz.indexOf("lexical error") >= 0) {
				if (sz.indexOf("<EOF>")>= 0){
					ret.toolTipMessage = getResourceString("PredError_LexEOF");
				} else {
					msg = getResourceString("PredError_LexOther");
					int encountered = sz.indexOf("Encountered:");
					encountered += 12;
					int end = sz.indexOf("in predicate:");
					msg += sz.substring(encountered, end) + ".";
					ret.toolTipMessage = msg;
				}
			} else {
				// Invalid predicate: the third ':'-separated part, cut after its first '.',
				// follows the parse error message.
				int invalid = sz.indexOf("The following specified predicate is not valid");
				if (invalid >= 0) {
					StringTokenizer st = new StringTokenizer(sz.substring(invalid), ":");
					String s1 = "";
					String s2 = "";
					String s3 = "";
					if (st.hasMoreTokens()) {
						s1 = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						s2 = st.nextToken();
					}
					if (st.hasMoreTokens()) {
						s3 = st.nextToken();
						int pos = s3.indexOf(".");
						if (pos >= 0){
							s3 = s3.substring(0, pos + 1);
						}
					}
					ret.toolTipMessage = getResourceString("PredError_ParseErr") + s3;
				}else if ( sz.indexOf( "There was an internal error" ) >= 0 ) {
					invalid = sz.indexOf( "There");
					ret.toolTipMessage = sz.substring(invalid);
				} else {
					// Any other message shows only the part after its last ':'.
					StringTokenizer st = new StringTokenizer(sz, ":");
					while( st.hasMoreElements() ) {
						sz = (String) st.nextElement();
					}
					ret.toolTipMessage = sz;
				}
			}
		} else { 
			String emsg = exception.getMessage();
			// A failure of the aggregate type highlights the whole text.
			if (emsg.equals("type float expected")){
				ret.toolTipMessage = getResourceString("AggregateError_NotFloat");
				ret.start = 0;
				ret.length = szPredicate.length();
			} else {
				ret.toolTipMessage = emsg;
			}
		}
		return ret;	
	}

	/**
	 * Check to see if it is OK to remove the label or not, popup a message box to be able to confirm the removal
	 * @param label		String label to check for removal
	 * @return boolean	True if the label can be removed
	 */
	boolean checkRemoveLabels(String label){
		// Lists the full names of the rules that use the label, each once. With no such rules, no
		// question is asked.
		RuleFile ruleFile = currentRuleFile; 
		String rulesInvolved = "";

		Engine engine = ruleFile.engine;
		ArrayList rules = engine.getRules(engine);
		int len = rules.size();
		for(int i =0; i < len; i++){
			Rule rule = (Rule)rules.get(i);
			ArrayList labels = rule.getLabels(); 
			for(int j = 0; j < labels.size(); j++){
				if (((ZCELabel)labels.get(j)).name.equals(label)){
					rulesInvolved += rule.getFullName() + "\n";
					break;
				}
			}
		}
		if (!rulesInvolved.equals("")){
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
			messageBox.setMessage("The removing of this label will affect the following rules:\n" + rulesInvolved);
			int ret = messageBox.open();
			if (ret == SWT.CANCEL) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check to see if it is OK to remove the variable or not, popup a message box to be able to confirm the removal
	 * @param variable		Variables to check for removal
	 * @return boolean	True if the label can be removed
	 */
	boolean checkRemoveVars(Variable variable){
		// Variables are matched by name only, whatever their scope.
		RuleFile ruleFile = currentRuleFile; 
		String rulesInvolved = "";

		Engine engine = ruleFile.engine;
		ArrayList rules = engine.getRules(engine);
		int len = rules.size();
		for(int i =0; i < len; i++){
			Rule rule = (Rule)rules.get(i);
			ArrayList vars = rule.getVars(); 
			for(int j = 0; j < vars.size(); j++){
				if (((Variable)vars.get(j)).name.equals(variable.name)){
					rulesInvolved += rule.getFullName() + "\n";
					break;
				}
			}
		}
		if (!rulesInvolved.equals("")){
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
			messageBox.setMessage("The removing of this variable will affect the following rules:\n" + rulesInvolved);
			int ret = messageBox.open();
			if (ret == SWT.CANCEL) {
				return false;
			}
		}
		return true;
	}

	/**
	 *  Split a predicate into its lines
	 */
	static ArrayList splitPredicate(String pred) {
		// use newIndex to mark where the new line is at
		int curIndex = 0, newIndex = 0;
		// Entries hold the text between newlines, and the part after the last newline is not
		// added. Entry 0 starts at index 1, so "ab\ncd" gives ["b"]; a text starting with a
		// newline gives "" first.
		int line = 0;
		ArrayList splitPred = new ArrayList(10);
		for (newIndex = pred.indexOf('\n', curIndex); newIndex != -1; newIndex = pred.indexOf('\n', curIndex + 1)) {
			if (curIndex == newIndex) {
				// no char on this line, add an empty string
				splitPred.add(line++, "");
			} else {
				splitPred.add(line++, pred.substring(curIndex + 1, newIndex));
			}
			curIndex = newIndex;
		}
		return splitPred;
	}

	/**
	 * Check all rules of a rule file for aggregate, predicate and action errors
	 */
	public void checkAllRules(RuleFile currentRuleFile){
		// For each rule, clears and rechecks the aggregate, predicates and actions, keeping only
		// the first predicate and the first action error. The file's treeItem must be set, because
		// its icons are refreshed at the end.
		Engine engine = currentRuleFile.engine;
		ArrayList rules = engine.getRules(engine);
		int len = rules.size();
		for(int i =0; i < len; i++){
			Rule rule = (Rule)rules.get(i);
			rule.removeAggregateError();
			String aggregate = (String)rule.contextParam.get("aggregate");

			// Only rules with an aggregate parameter get an aggregate check.
			if (aggregate != null){			
				ResultParseError ret = verifyExpression(aggregate, false, rule);
				if (ret.calculate == null) {
					rule.setAggregateError(ret.toolTipMessage);
				}
			}
			
			ArrayList predicates = rule.predicates;
			rule.removePredicateError();
			for(int j = 0; j < predicates.size(); j++){
				ResultParseError ret = verifyExpression((String) rule.predicates.get(j), true, rule);
				if (ret.predicate == null && !rule.predicateError){
					rule.setPredicateError(ret.toolTipMessage);
				}
			}

			ArrayList actions = rule.actions;
			rule.removeActionError();
			for(int j = 0; j < actions.size(); j++){
				Action action  = (Action)actions.get(j);
				try {
					EditActionWindow.checkAction(RuleAdaptor.convert(rule), action.funcName, action.parameters);
				} catch (Exception e){
					if (!rule.actionError){
						rule.setActionError(e.getMessage());
					}
				}
			}
		}

		updateTreeItem(currentRuleFile.treeItem);		
	}
}
