/*
 * A Swing dialog that imports student data from a single Schulkartei CSV file into the reader
 * records. It validates that file with SchulKarteiImport. act then runs the import on a
 * GenericInterruptibleThread, passing along the choice to copy the student ID into the ID card
 * number. If the thread is still alive afterwards, the follow-up import steps run and the owner
 * frame is sent a summary, provided it can receive messages.
 */
package lib.wui;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.io.CSVImport;
import de.must.middle.CoreRunnable;
import de.must.middle.MessageReceiver;
import de.must.wuic.GenericInterruptibleThread;
import de.must.wuic.StandardDialog;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

import lib.common.Parameter;
import lib.common.SchulKarteiImport;

public final class FrSbSchulKarteiImport extends LeserImportDialog
{
	/**
	 * Assigned anew on every act call and read by the runnable to tell whether the import was
	 * interrupted.
	 */
	private GenericInterruptibleThread thread;
	private SchulKarteiImport schulKarteiImport;
	private JFileChooser dirChooser;
	private File importFile;
	
	
	public FrSbSchulKarteiImport(Frame ownerFrame)
	{
		super(ownerFrame);
		setTitle("Import von Schulkartei");
		newPanel();
		currentAttributeList.appendTopic("Importiert Schüler-Daten aus Schulkartei.");
		currentAttributeList.appendInfoLine("Bestehende Einträge werden durch Vergleich der Identnummer \"id\" identifiziert.");
		currentAttributeList.appendInfoLine(" ");
		schuelerDatenFile = addFileSpec("Schüler-Datei", Parameter.SCHUELER_IMPORT_FILE);
		currentAttributeList.appendInfoLine(" ");
		// Checkbox bound to Parameter.SCHUELER_ID_IN_AUSWEIS_NR; its state at run time becomes the
		// second argument of importSchueler.
		idInBarcode = createCheckBox("ID-Übernahme", Parameter.SCHUELER_ID_IN_AUSWEIS_NR,
				"Schüler-ID in Ausweis-Nr. (Barcode) übernehmen");
		addCommonUIElements("schkartei");
		
		schulKarteiImport = new SchulKarteiImport(GlobalInWui.getInstance());
		creationEnding();
	}


	/**
	 * Fills in "Schuelerdaten.csv" inside the given folder, but only when the field does not
	 * already point to an existing file.
	 */
	protected void setFilePath(String path)
	{
		if (! schuelerDatenFile.isExisting())
		{
			schuelerDatenFile.setFilePath(path + File.separatorChar
					+ "Schuelerdaten.csv");
		}
	}

	/**
	 * Requires a non-empty name, an existing file and a null result from checkSchuelerFile, in
	 * that order; only then may closeFrames veto.
	 */
	protected boolean isInputAccepted()
	{
		if (schuelerDatenFile.getFileName().length() == 0)
		{
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
			return false;
		}
		importFile = new File(schuelerDatenFile.getFileName());
		if (! importFile.exists())
		{
			schuelerDatenFile.selectAll();
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
			return false;
		}
		String check = schulKarteiImport.checkSchuelerFile(schuelerDatenFile.getFileName(), schuelerDatenFile.getCharset());
		if (check != null)
		{
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(schulKarteiImport.getMessageWhatsMissing() + " \n\n" + check);
			return false;
		}
		if (!closeFrames()) { return false; }
		return true;
	}

	protected void act()
	{
		addCommonImportParameters(schulKarteiImport);
		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), "Schüler-Import");
		schulKarteiImport.setAliveConfirmer(thread);
		schulKarteiImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
		
		CoreRunnable runnable = new CoreRunnable()
		{
			
			@Override
			public void runCore(DataObjectConstructionDetails doConstructionDetails) throws Exception
			{
				schulKarteiImport.setDataObjectConstructionDetails(doConstructionDetails);
				try
				{
					schulKarteiImport.importSchueler(schuelerDatenFile.getFileName(), idInBarcode.isSelected());
					if (thread.isAlive())
					{
						afterImport(schulKarteiImport);
						// The summary is sent through EventQueue.invokeLater so the owner frame is
						// updated on the event dispatch thread, never on the import thread.
						if (ownerFrame instanceof MessageReceiver)
						{
							EventQueue.invokeLater(new Runnable()
							{
								public void run()
								{
									((MessageReceiver)ownerFrame).receive(schulKarteiImport.getImportInformation());
								}
							});
						}
					}
				}
				catch(CSVImport.NoDataFoundException noDataFound)
				{
					StandardDialog.presentText(ownerFrame,
							new String[]{"Import konnte nicht durchgeführt werden.",
								"Ursache:", noDataFound.getMessage()},
							"Warnhinweis");
				}
			}
		};
		thread.start(runnable);
		super.act();
	}


	public String getSchuelerDatenFile()
	{
		return schuelerDatenFile.getFileName();
	}

}
