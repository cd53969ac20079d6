/*
 * A Swing dialog that imports student data from a Sibank CSV file, together with an image
 * directory, into the reader records. When the dialog is built it presets the crossover checkbox
 * from the existing reader data. isInputAccepted checks the file, and act runs SibankImport on a
 * GenericInterruptibleThread. Both the summary for the owner frame and the no-data warning are
 * posted to the event dispatch thread.
 */
package lib.wui;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.dataobj.WhereCondition;
import de.must.io.CSVImport;
import de.must.io.Logger;
import de.must.middle.CoreRunnable;
import de.must.middle.MessageReceiver;
import de.must.wuic.GenericInterruptibleThread;
import de.must.wuic.StandardDialog;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import lib.common.Global;
import lib.common.Parameter;
import lib.common.SibankImport;
import lib.data.A;
import lib.data.DoLeser;

public final class FrSbSibankImport extends LeserImportDialog
{
	
	private final static String[] charsetOptions = {"UTF8", "Cp1252", "Unicode"};
	private SibankImport sibankImport;
	private File importFile;
	
	
	public FrSbSibankImport(Frame ownerFrame)
	{
		super(ownerFrame);
		setTitle(getAppResStr("Sibank-Import"));
		newPanel();
		currentAttributeList.appendTopic(getAppResStr("Importiert_Schueler-Daten_aus") + " Sibank.");
		currentAttributeList.appendInfoLine(getAppResStr("Bestehende_Eintraege_werden_durch_Vergleich_der_Identnummer_id-identifiziert."));
		currentAttributeList.appendInfoLine(" ");
		schuelerDatenFile = addFileSpec(getAppResStr("Schueler-Datei"), Parameter.SCHUELER_IMPORT_FILE);
		// Adds the image directory field, whose current name act passes as the second argument of
		// importSchueler.
		addImageDirectory();
		currentAttributeList.appendInfoLine(" ");
		addCommonUIElements("sibank");
		sibankImport = new SibankImport(GlobalInWui.getInstance());
		// Presets crossover only when reader rows exist. It is then ticked exactly when no reader
		// has an ExternId that is non-empty and free of "Import". For example, if every ExternId
		// is either "" or contains "Import", the second query finds no rows, so crossover is
		// selected. With an empty Leser table, the checkbox is left as it was.
		if (crossover != null)
		{
			try
			{
				Statement statSibank = Global.getInstance().getConnection().createStatement();
				ResultSet resultSibank = statSibank.executeQuery("select LeserNi from Leser");
				if (resultSibank.next())
				{
					DoLeser doLeser = new DoLeser();
					WhereCondition w = new WhereCondition(doLeser);
					w.append(A.EXTERN_ID, "not like", "%Import%");
					w.append(A.EXTERN_ID, "<>", "");
					resultSibank = statSibank.executeQuery("select ExternId from Leser where " + w.toString());
					crossover.setSelected(! resultSibank.next());
				}
				resultSibank.close();
				statSibank.close();
			}
			catch (SQLException sqle)
			{
				// Any SQL failure is only logged; crossover keeps its previous state and the
				// dialog is still completed.
				Logger.getInstance().error(getClass(), sqle);
			}
		}
		creationEnding();
	}



	/**
	 * The no-argument variant uses Global.getEigeneDateien() as the folder for the default file
	 * name.
	 */
	protected void setFilePath()
	{
		setFilePath(Global.getEigeneDateien());
	}

	/**
	 * Sets "Schuelerdaten.csv" inside the given folder, only when the field does not already name
	 * an existing file.
	 */
	protected void setFilePath(String path)
	{
		if (! schuelerDatenFile.isExisting())
		{
			schuelerDatenFile.setFilePath(path + File.separatorChar
					+ "Schuelerdaten.csv");
		}
	}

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
		// Pruefe, ob die Import-Datei fuer Sibank geeignet ist
		String check = sibankImport.checkSchuelerFile(schuelerDatenFile.getFileName(), schuelerDatenFile.getCharset());
		if (check != null)
		{
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(sibankImport.getMessageWhatsMissing() + " \n\n" + check);
			return false;
		}
		if (!closeFrames()) { return false; }
		return true;
	}

	protected void act()
	{
		addCommonImportParameters(sibankImport);
		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), "Schüler-Import");
		sibankImport.setAliveConfirmer(thread);
		sibankImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
		
		CoreRunnable runnable = new CoreRunnable()
		{
			
			@Override
			public void runCore(DataObjectConstructionDetails doConstructionDetails) throws Exception
			{
				// The construction details supplied by the thread are handed to the importer
				// before any data is read.
				sibankImport.setDataObjectConstructionDetails(doConstructionDetails);
				try
				{
					// The image directory name is passed exactly as it stands in the field;
					// isInputAccepted does not check it.
					sibankImport.importSchueler(schuelerDatenFile.getFileName(), imageDirectory.getFileName());
					if (thread.isAlive())
					{
						afterImport(sibankImport);
						if (ownerFrame instanceof MessageReceiver)
						{
							EventQueue.invokeLater(new Runnable()
							{
								public void run()
								{
									((MessageReceiver)ownerFrame).receive(sibankImport.getImportInformation());
								}
							});
						}
					}
				}
				catch(final CSVImport.NoDataFoundException noDataFound)
				{
					// The warning dialog is opened through invokeLater, so it is built on the
					// event dispatch thread rather than on the import thread.
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							StandardDialog.presentText(ownerFrame,
									new String[]{"Import konnte nicht durchgeführt werden.",
										"Ursache:", noDataFound.getMessage()},
									"Warnhinweis");
						}
					});
				}
			}
		};
		thread.start(runnable);
		super.act();
	}


	/**
	 * Returns the current field text, with no check that the file exists.
	 */
	public String getSchuelerDatenFile()
	{
		return schuelerDatenFile.getFileName();
	}

}
