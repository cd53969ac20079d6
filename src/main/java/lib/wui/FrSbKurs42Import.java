/*
 * Collects a year and up to three Kurs42 export files (students, courses, course assignments) and
 * imports them one after another on an interruptible background thread. A folder button fills in
 * default file names for fields that do not yet point to existing files. isInputAccepted requires
 * the year and the assignment file, and checks the student and course files only when they are
 * named; each check reads with the charset chosen in its field. act configures one shared
 * Kurs42Import and runs the imports in a fixed order, stopping once the thread is interrupted.
 * afterImport is overridden so that it only frees the importer.
 */
package lib.wui;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.io.CSVImport;
import de.must.middle.CoreRunnable;
import de.must.wuic.FileSpecification2;
import de.must.wuic.GenericInterruptibleThread;
import de.must.wuic.MustButton;
import de.must.wuic.MustTextField;
import de.must.wuic.StandardDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import lib.common.Kurs42Import;
import lib.common.LeserImport;
import lib.common.Parameter;

public final class FrSbKurs42Import extends LeserImportDialog {
	
	private MustTextField jahrgang;
	private Kurs42Import kurs42Import;
	private JFileChooser dirChooser;
	private FileSpecification2 kursDatenFile;
	private FileSpecification2 kursZuordnungsFile;
	private File importFile;
	
	public FrSbKurs42Import(Frame ownerFrame) {
		super(ownerFrame);
		setTitle("Kurs42-Import");
		newPanel();
		
		currentAttributeList.appendTopic("Importiert Schüler-Daten und Kurse aus \"Kurs42\" (NRW)");
		currentAttributeList.appendInfoLine(" ");
		// The year is mandatory and is passed to the importer in act.
		jahrgang = createTextField(getAppResStr("Jahrgang"), 5);
		currentAttributeList.appendInfoLine(" ");

		MustButton fileSelectButton = new MustButton("Import-Ordner wählen");
		currentAttributeList.append("Vorauswahl",fileSelectButton);

		schuelerDatenFile = addFileSpec("Schüler-Datei", Parameter.SCHUELER_IMPORT_FILE_KURS42);
		optional();
		kursDatenFile = addFileSpec("Kurse-Datei", Parameter.KURSE_IMPORT_FILE_KURS42);
		optional();
		kursZuordnungsFile = addFileSpec("Kurs-Zuordnungs-Datei", Parameter.KURSZUORDNUNG_IMPORT_FILE_KURS42);
		
		this.currentAttributeList.appendInfoLine(" ");
		kurs42Import = new Kurs42Import(GlobalInWui.getInstance()); 

		fileSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				generalActionBeginnung();
				// The chooser is created on the first click and then reused, so later clicks
				// reopen the same instance.
				if (dirChooser == null) {
					dirChooser = new JFileChooser();
				}
				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				dirChooser.setDialogTitle("Import-Ordner wählen");
				// Both approval and a non-null selection are needed; setFilePath then fills only
				// the fields that do not already name an existing file.
				if (dirChooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION && dirChooser.getSelectedFile() != null) {
					setFilePath(dirChooser.getSelectedFile().getPath());
				}
			}
		});
		
		creationEnding();
	}
	
	/*
	 * Für Dateiauswahl Erweiterungen angeben (die mit beinhaltet sein müssen) 
	 */
	protected String[] getFileExtensions() {
		// Extensions offered by the file selection; each is given with its leading dot.
		return new String[] {".dat", ".txt", ".csv"};
	}

	/*
	 * Voreinstellung für Pfade zu den Import-Dateien setzen 
	 */
	protected void setFilePath(String path) {
		// For example, choosing "/data/k42" sets "/data/k42/Schueler.txt", "/data/k42/Kurse.txt"
		// and "/data/k42/Kursbelegung.txt" wherever no existing file is already named.
		if (!schuelerDatenFile.isExisting()) {
			schuelerDatenFile.setFilePath(path + File.separatorChar + "Schueler.txt");
		}
		if (!kursDatenFile.isExisting()) {
			kursDatenFile.setFilePath(path + File.separatorChar + "Kurse.txt");
		}
		if (!kursZuordnungsFile.isExisting()) {
			kursZuordnungsFile.setFilePath(path + File.separatorChar + "Kursbelegung.txt");
		}
	}
	
	/*
	 * Eingaben prüfen
	 */
	protected boolean isInputAccepted() {
		// The text is trimmed, so a year made only of spaces counts as empty.
		if ("".equals(jahrgang.getText().trim())) {
			jahrgang.requestFocusInWindow();
			setMessageToKeep(getTranslation("TEXT_IS_REQUIRED"));
			return false;
		}
		
		//Prüfung Schülerdatei
		if (schuelerDatenFile.getFileName().length() > 0) {
			importFile = new File(schuelerDatenFile.getFileName());
			if (!importFile.exists()) {
				schuelerDatenFile.selectAll();
				schuelerDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			// The content check reads the file with the charset chosen in the field.
			String message = kurs42Import.checkSchuelerFile(schuelerDatenFile.getFileName(), schuelerDatenFile.getCharset());
			if (message != null) {
				schuelerDatenFile.requestFocusInWindow();
				setMessageToKeep(kurs42Import.getMessageWhatsMissing() + " \n\n" + message);
				return false;
			}
		}

		//Prüfung Kursdatei
		if (kursDatenFile.getFileName().length() > 0) {
			importFile = new File(kursDatenFile.getFileName());
			if (!importFile.exists()) {
				kursDatenFile.selectAll();
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			String message = kurs42Import.checkKurseFile(kursDatenFile.getFileName(), kursDatenFile.getCharset());
			if (message != null) {
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(kurs42Import.getMessageWhatsMissing() + " \n\n" + message);
				return false;
			}
		}

		// Prüfung Kurszuordnungsdatei
		if (kursZuordnungsFile.getFileName().length() == 0) {
			kursZuordnungsFile.selectAll();
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
			return false;
		}
		importFile = new File(kursZuordnungsFile.getFileName());
		if (!importFile.exists()) {
			kursZuordnungsFile.selectAll();
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		String message = kurs42Import.checkKursZuordnungFile(kursZuordnungsFile.getFileName(), kursZuordnungsFile.getCharset());
		if (message != null) {
			kursZuordnungsFile.requestFocusInWindow();
			setMessageToKeep(kurs42Import.getMessageWhatsMissing() + " \n\n" + message);
			return false;
		}
		
		// closeFrames can still refuse after every file has passed, and then nothing is imported.
		if (!closeFrames()) {
			return false;
		}

		return true;
	}
	
	/*
	 * Import durchführen
	 */
	protected void act() {
		// The year is passed exactly as typed, including any surrounding spaces that the check
		// ignored.
		kurs42Import.setCrossover(true);
		kurs42Import.setJahrgang(jahrgang.getText());

		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), "Schüler-Import");
		kurs42Import.setAliveConfirmer(thread);
		kurs42Import.setStatusInfoPresenter(thread.getThreadControllerFrame());
		
		CoreRunnable importRunnable = new CoreRunnable() {
			public void runCore(DataObjectConstructionDetails doConstructionDetails) throws Exception {

				kurs42Import.setDataObjectConstructionDetails(doConstructionDetails); 
				try{
					// Students, courses and assignments are imported in this order, and each step
					// runs only if its file name is non-empty; from the second step on, the thread
					// must also still be alive, so an interruption skips every later step.
					if (!"".equals(schuelerDatenFile.getFileName())) {
						kurs42Import.importSchueler(
							schuelerDatenFile.getFileName()); 
					}
					if (thread.isAlive() && !"".equals(kursDatenFile.getFileName())) {
						kurs42Import.importKurse(
							kursDatenFile.getFileName()); 
					}
					if (thread.isAlive() && !"".equals(kursZuordnungsFile.getFileName())) {
						kurs42Import.importKurszuordnung(
							kursZuordnungsFile.getFileName()); 
					}
					if (thread.isAlive()) {
						afterImport(kurs42Import);
					}
				} catch (CSVImport.NoDataFoundException noDataFound){
					// A no-data exception from any step ends the remaining steps and shows a
					// warning; other exceptions leave runCore.
					StandardDialog.presentText(
						ownerFrame,
						new String[]{"Import konnte nicht durchgeführt werden.", "Ursache:", noDataFound.getMessage()}, 
						"Warnhinweis");
				}
			}
		};
		thread.start(importRunnable);
		
		super.act();
	}

	/*
	 * Abfrage-Werte
	 */
	public String getSchuelerDatenFile() {
		return schuelerDatenFile.getFileName();
	}

	/*
	 * Methode für Freispeicher 
	 */
	protected void afterImport(LeserImport li) {
		// Replaces the base hook, so after a completed import only the importer's free() runs.
		kurs42Import.free();
	}
}
