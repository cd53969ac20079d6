/*
 * Collects the path of a student file and two options, checks the file, then imports it on a
 * background thread that can be interrupted. The constructor builds the form and creates one
 * BayerSchuelerDatImport that both the check and the import use. isInputAccepted rejects an empty
 * name, a missing file or a content error, and only then asks closeFrames. act connects the
 * importer to a new thread and runs importFromTextFile with the file name and both checkbox
 * states; the post-import hook runs only if the thread was not interrupted.
 */
package lib.wui;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.io.CSVImport;
import de.must.middle.CoreRunnable;
import de.must.wuic.GenericInterruptibleThread;
import de.must.wuic.MustCheckBox;
import de.must.wuic.StandardDialog;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFileChooser;

import lib.common.BayerSchuelerDatImport;
import lib.common.Parameter;

public final class FrSbImportBayrSchuelerdatei extends LeserImportDialog {
	
	private BayerSchuelerDatImport schuelerImport;
	private JFileChooser dirChooser;
	private MustCheckBox barcodeReplace;
	private File importFile;
	
	public FrSbImportBayrSchuelerdatei(Frame ownerFrame) {
		super(ownerFrame);
		setTitle(getAppResStr("Import_Bayerische_Schuelerdatei"));
		newPanel();
		
		this.currentAttributeList.appendTopic("Importiert Schüler-Daten aus der Bayerischen Schülerdatei.");
		this.currentAttributeList.appendInfoLine("Bestehende Einträge werden durch Vergleich von " +
			"SCHUELER_ID oder FAMILIENNAME, VORNAMEN und GEBURTSDATUM identifiziert.");
		this.currentAttributeList.appendInfoLine(" ");
		this.schuelerDatenFile = addFileSpec("Schüler-Datei", Parameter.SCHUELER_IMPORT_FILE);
		
		this.currentAttributeList.appendInfoLine(" ");
		this.idInBarcode = createCheckBox("ID-Übernahme", Parameter.SCHUELER_ID_IN_AUSWEIS_NR, "Schüler-ID in Ausweis-Nr. (Barcode) übernehmen");
		barcodeReplace = createCheckBox("Bestehende ersetzen");
		// Replacing existing barcodes only matters when the ID is copied into the barcode, so the
		// box starts enabled only if the ID option is selected, and the listener keeps it in step.
		barcodeReplace.setEnabled(idInBarcode.isSelected());
		idInBarcode.addItemListener(new ItemListener() {   
			public void itemStateChanged(ItemEvent ie) {
				barcodeReplace.setEnabled(idInBarcode.isSelected());
			}
		});
		
		addCommonUIElements("baySD");
		schuelerImport = new BayerSchuelerDatImport(GlobalInWui.getInstance());
		
		creationEnding();
	}

	/*
	 * Voreinstellung für Pfad zur Import-Datei setzen 
	 */
	protected void setFilePath(String path) {
		// A default is set only when the field does not already name an existing file, so a chosen
		// path is kept; for example, "C:\imp" becomes "C:\imp\Schuelerdatei-Export.txt" on
		// Windows.
		if (!schuelerDatenFile.isExisting()) {
			schuelerDatenFile.setFilePath(path + File.separatorChar + "Schuelerdatei-Export.txt");
		}
	}
	
	/*
	 * Eingaben prüfen
	 */
	protected boolean isInputAccepted() {

		if (schuelerDatenFile.getFileName().length() == 0) {
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
			return false;
		}
		importFile = new File(schuelerDatenFile.getFileName());
		if (!importFile.exists()) {
			schuelerDatenFile.selectAll();
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		// Prüfen nur für Schüler-Datei
		String message = schuelerImport.checkSchuelerFile(schuelerDatenFile.getFileName());
		// A non-null result means the file content was rejected; the message shows the importer's
		// list of missing fields first, then the detail.
		if (message != null) {
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(schuelerImport.getMessageWhatsMissing() + " \n\n" + message);
			return false;
		}
		
		// closeFrames can still refuse, and then nothing is imported even though every file check
		// passed.
		if (!closeFrames()) {
			return false;
		}

		return true;
	}
	
	/*
	 * Import durchführen
	 */
	protected void act() {

		addCommonImportParameters(schuelerImport);
		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), "Schüler-Import");
		// The importer is given the thread so it can check that it is still alive, and the
		// thread's controller frame so it can show status.
		schuelerImport.setAliveConfirmer(thread);
		schuelerImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
		
		CoreRunnable importRunnable = new CoreRunnable() {
			public void runCore(DataObjectConstructionDetails doConstructionDetails) throws Exception {

				schuelerImport.setDataObjectConstructionDetails(doConstructionDetails); 
				try{
					schuelerImport.importFromTextFile(
							schuelerDatenFile.getFileName(),
							idInBarcode.isSelected(),
							barcodeReplace.isSelected());
					
					// If the user interrupted the thread, afterImport is skipped.
					if (thread.isAlive()) {
						afterImport(schuelerImport);
					}
				} catch (CSVImport.NoDataFoundException noDataFound){
					// Only a no-data exception is caught and shown as a warning; any other
					// exception leaves runCore.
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

}
