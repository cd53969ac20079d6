/*
 * A Swing dialog that imports student data exported from SchILD-NRW into the reader records,
 * optionally with courses, ID card numbers and guardians. The radio buttons and checkboxes decide
 * which file fields are enabled (checkDep) and which files isInputAccepted checks. Choosing a
 * folder fills in default file names. Once validation passes, act hands one shared SchildNRWImport
 * to a GenericInterruptibleThread. That thread runs the selected import steps in a fixed order and
 * skips the later steps once the thread is no longer alive.
 */
package lib.wui;

import de.must.dataobj.DataObjectConstructionDetails;
import de.must.io.CSVImport;
import de.must.middle.CoreRunnable;
import de.must.wuic.FileSpecification2;
import de.must.wuic.GenericInterruptibleThread;
import de.must.wuic.MustButton;
import de.must.wuic.MustCheckBox;
import de.must.wuic.StandardDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

import lib.common.Parameter;
import lib.common.SchildNRWImport;

public final class FrSbSchildImport extends LeserImportDialog
{
	/**
	 * One instance serves both sides: its check* methods validate files in isInputAccepted, and
	 * its import* methods run later inside the thread built by act.
	 */
	private SchildNRWImport schildNRWImport;
	/**
	 * Both radio buttons go into bgImport, so exactly one of them is selected; rbKurse alone
	 * decides whether the course files are required and imported.
	 */
	private JRadioButton rbSchueler = new JRadioButton("Nur Schülerdaten", true);
	private JRadioButton rbKurse = new JRadioButton("Schüler und Kurse", false);
	private ButtonGroup bgImport = new ButtonGroup();
	private MustCheckBox ausweis = new MustCheckBox("Ausweis-Nummer");
	private MustCheckBox erzieher = new MustCheckBox("Erzieher");
	/**
	 * Created on the first folder click and reused after that, so the chooser opens in the
	 * directory it was last left in.
	 */
	private JFileChooser dirChooser;
	private FileSpecification2 kursDatenFile, kursZuordnungsFile, ausweisFile, erzieherFile;
	/**
	 * Scratch value that isInputAccepted reassigns for each file it tests for existence.
	 */
	private File importFile;

	
	public FrSbSchildImport(Frame ownerFrame)
	{
		super(ownerFrame);
		setTitle("Import von SchILD-NRW");
		bgImport.add(rbSchueler);
		bgImport.add(rbKurse);
		newPanel();
		currentAttributeList.appendTopic("Importiert Schüler-Daten aus SchILD-NRW, falls gewünscht einschließlich Kursen.");
		currentAttributeList.appendInfoLine("Voraussetzung ist der vorherige Export über SchILD-NRW-Menü \"Dateiaustausch\", \"Schnittstelle SchILD-NRW\", \"Export\".");
		currentAttributeList.appendInfoLine("Bestehende Einträge werden durch Vergleich von Name, Vorname und Geburtsdatum identifiziert.");
		currentAttributeList.appendInfoLine("Achtung: bei Kurs-Import werden alle bestehenden Kurs-Zuordnungen entfernt.");
		currentAttributeList.appendInfoLine(" ");
		currentAttributeList.append("Importieren", rbSchueler);
		currentAttributeList.append(rbKurse);
		currentAttributeList.append(ausweis);
		currentAttributeList.append(erzieher);
		MustButton btnImportFolder = new MustButton("Import-Ordner wählen");
		currentAttributeList.append("Vorauswahl", btnImportFolder);
		
		// Each file field is bound to its own Parameter key; every field after this one is enabled
		// or disabled by checkDep.
		schuelerDatenFile = addFileSpec("Schüler-Datei", Parameter.SCHUELER_IMPORT_FILE);
		kursDatenFile = addFileSpec("Kurse-Datei", Parameter.KURSE_IMPORT_FILE);
		kursZuordnungsFile = addFileSpec("Kurs-Zuordnungs-Datei", Parameter.KURSZUORDNUNG_IMPORT_FILE);
		ausweisFile = addFileSpec("Ausweis-Datei", Parameter.AUSWEIS_IMPORT_FILE);
		erzieherFile = addFileSpec("Erzieher-Datei", Parameter.ERZIEHER_IMPORT_FILE);
		currentAttributeList.appendInfoLine(" ");
		addAusweisPrefixField();
		addCommonUIElements("schild");
		
		schildNRWImport = new SchildNRWImport(GlobalInWui.getInstance());
		// Called once here so the initial enabled state matches the defaults: rbKurse, ausweis and
		// erzieher start unselected, so their file fields start disabled.
		checkDep();
		// A single listener on rbKurse is enough, because switching between the two grouped
		// buttons always changes rbKurse's selection and so fires its item event.
		rbKurse.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				checkDep();
			}
		});
		ausweis.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				checkDep();
			}
		});
		erzieher.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				checkDep();
			}
		});
		btnImportFolder.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				generalActionBeginnung();
				if (dirChooser == null) dirChooser = new JFileChooser();
				dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				dirChooser.setDialogTitle("Import-Ordner wählen");
				// Cancelling, or approving without a selection, leaves every file field unchanged.
				if ((dirChooser.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION)
						&& (dirChooser.getSelectedFile() != null))
				{
					setFilePath(dirChooser.getSelectedFile().getPath());
				}
			}
		});
		creationEnding();
	}


	protected String[] getFileExtensions()
	{
		return new String[]{".dat", ".txt", ".csv"};
	}

	/**
	 * Fills default SchILD export names into the fields that are not already existing files. For
	 * example, with path "/exp" on a '/' system, an empty student field becomes
	 * "/exp/SchuelerBasisdaten.dat", while a field that already holds an existing file keeps it.
	 */
	protected void setFilePath(String path)
	{
		if (! schuelerDatenFile.isExisting())
		{
			schuelerDatenFile.setFilePath(path + File.separatorChar
					+ "SchuelerBasisdaten.dat");
		}
		if (! kursDatenFile.isExisting())
		{
			kursDatenFile.setFilePath(path + File.separatorChar
					+ "Kurse.dat");

		}
		if (! kursZuordnungsFile.isExisting())
		{
			kursZuordnungsFile.setFilePath(path + File.separatorChar
					+ "SchuelerLeistungsdaten.dat");

		}
		if (! ausweisFile.isExisting())
		{
			ausweisFile.setFilePath(path + File.separatorChar
					+ "SchuelerInterneNummer.dat");

		}
		if (! erzieherFile.isExisting())
		{
			erzieherFile.setFilePath(path + File.separatorChar
					+ "SchuelerErzieher.dat");

		}
	}

	/**
	 * Enables each optional file field only while its option is selected. The student file is not
	 * touched here, so it stays usable in every mode.
	 */
	private void checkDep()
	{
		kursDatenFile.setEnabled(rbKurse.isSelected());
		kursZuordnungsFile.setEnabled(rbKurse.isSelected());
		ausweisFile.setEnabled(ausweis.isSelected());
		erzieherFile.setEnabled(erzieher.isSelected());
	}

	/**
	 * Validates in a fixed order and stops at the first problem: it focuses the offending field,
	 * keeps an error message and returns false. The student file is always checked. The two course
	 * files are checked only in course mode, and the ID card and guardian files only when their
	 * boxes are ticked. True is returned only after closeFrames also agrees.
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
		// A null result means the file passed; otherwise the returned text is shown after the
		// importer's general description of what is missing.
		String check = schildNRWImport.checkSchuelerFile(schuelerDatenFile.getFileName(), schuelerDatenFile.getCharset());
		if (check != null)
		{
			schuelerDatenFile.requestFocusInWindow();
			setMessageToKeep(schildNRWImport.getMessageWhatsMissing() + " \n\n" + check);
			return false;
		}
		if (rbKurse.isSelected())
		{
			if (kursDatenFile.getFileName().length() == 0)
			{
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
				return false;
			}
			importFile = new File(kursDatenFile.getFileName());
			if (! importFile.exists())
			{
				kursDatenFile.selectAll();
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			check = schildNRWImport.checkKurseFile(kursDatenFile.getFileName(), kursDatenFile.getCharset());
			if (check != null)
			{
				kursDatenFile.requestFocusInWindow();
				setMessageToKeep(schildNRWImport.getMessageWhatsMissing() + " \n\n" + check);
				return false;
			}
			if (kursZuordnungsFile.getFileName().length() == 0)
			{
				kursZuordnungsFile.selectAll();
				kursZuordnungsFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_muss_angegeben_werden"));
				return false;
			}
			importFile = new File(kursZuordnungsFile.getFileName());
			if (! importFile.exists())
			{
				kursZuordnungsFile.selectAll();
				kursZuordnungsFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			check = schildNRWImport.checkKursZuordnungFile(kursZuordnungsFile.getFileName(), kursZuordnungsFile.getCharset());
			if (check != null)
			{
				kursZuordnungsFile.requestFocusInWindow();
				setMessageToKeep(schildNRWImport.getMessageWhatsMissing() + " \n\n" + check);
				return false;
			}
		}
		if (ausweis.isSelected())
		{
			// There is no separate empty-name test here: an empty name gives new File(""), whose
			// exists() is false, so the "not accessible" message is shown instead.
			importFile = new File(ausweisFile.getFileName());
			if (! importFile.exists())
			{
				ausweisFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			check = schildNRWImport.checkAusweisFile(ausweisFile.getFileName(), ausweisFile.getCharset());
			if (check != null)
			{
				ausweisFile.requestFocusInWindow();
				setMessageToKeep(schildNRWImport.getMessageWhatsMissing() + " \n\n" + check);
				return false;
			}
		}
		if (erzieher.isSelected())
		{
			importFile = new File(erzieherFile.getFileName());
			if (! importFile.exists())
			{
				erzieherFile.selectAll();
				erzieherFile.requestFocusInWindow();
				setMessageToKeep(getAppResStr("Datei_nicht_zugaenglich"));
				return false;
			}
			check = schildNRWImport.checkErzieherFile(erzieherFile.getFileName(), erzieherFile.getCharset());
			if (check != null)
			{
				erzieherFile.requestFocusInWindow();
				setMessageToKeep(schildNRWImport.getMessageWhatsMissing() + " \n\n" + check);
				return false;
			}
		}
		// Returning false when closeFrames refuses keeps the dialog open and prevents act from
		// running.
		if (!closeFrames()) { return false; }
		return true;
	}

	/**
	 * Transfers the shared dialog settings to the importer, wires the thread in as its
	 * alive-confirmer and status display, then starts the import work on that thread.
	 */
	protected void act()
	{
		addCommonImportParameters(schildNRWImport);
		thread = new GenericInterruptibleThread(GlobalInWui.getInstance(), "Schüler-Import");
		schildNRWImport.setAliveConfirmer(thread);
		schildNRWImport.setStatusInfoPresenter(thread.getThreadControllerFrame());
		
		CoreRunnable runnable = new CoreRunnable()
		{
			@Override
			public void runCore(DataObjectConstructionDetails doConstructionDetails) throws Exception
			{
				schildNRWImport.setDataObjectConstructionDetails(doConstructionDetails);
				try
				{
					// The prefix is set before any import step, so both the student import and the
					// later ID card import see it.
					if (auswPrefix != null) schildNRWImport.setAusweisPrefix(auswPrefix.getText());
					// remindAusweisnummer reads the ID card file before importSchueler runs;
					// importAusweisnummer then uses the same file after the student and course
					// steps.
					if (thread.isAlive() && ausweis.isSelected()) schildNRWImport.remindAusweisnummer(ausweisFile.getFileName());
					// The student import has no isAlive guard, so it always runs; every later step
					// is skipped once the thread reports it is no longer alive.
					schildNRWImport.importSchueler(schuelerDatenFile.getFileName());
					if (thread.isAlive() && rbKurse.isSelected()) schildNRWImport.importKurse(kursDatenFile.getFileName(), kursZuordnungsFile.getFileName());
					if (thread.isAlive() && ausweis.isSelected()) schildNRWImport.importAusweisnummer(ausweisFile.getFileName());
					if (thread.isAlive() && erzieher.isSelected())
					{
						schildNRWImport.importErzieher(erzieherFile.getFileName());
						// A successful guardian import also switches the ADMINISTER_GUARDIAN
						// parameter on.
						Parameter.getInstance().set(Parameter.ADMINISTER_GUARDIAN, true);
					}
					if (thread.isAlive()) afterImport(schildNRWImport);
				}
				catch(CSVImport.NoDataFoundException noDataFound)
				{
					// Only NoDataFoundException is turned into a warning dialog; any other
					// exception leaves runCore through its throws clause.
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


	/**
	 * Returns whatever text the field currently holds, whether or not it has been validated.
	 */
	public String getSchuelerDatenFile()
	{
		return schuelerDatenFile.getFileName();
	}

}
