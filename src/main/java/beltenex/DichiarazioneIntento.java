/*
 * Reads a fixed-width text file and, for each line starting with "B", writes one PDF into a chosen
 * directory. Each PDF shows a scanned form image with the record's fields drawn over it one
 * character at a time at fixed page coordinates. The Elabora button runs elabora, which calls ctl
 * to check both paths and then leggiFile to loop over the lines. For each record, leggiFile
 * creates a Document and calls creaPDF(false) for the first page, then, if the checkbox is ticked,
 * creaPDF(true) for the Quadro A page. The fields document, writer, cb and errori carry state
 * between these calls.
 */
package beltenex;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;


public class DichiarazioneIntento extends javax.swing.JFrame  {

    /**
     * Direct content of the current page; non-null only while a text block begun in creaPDF is
     * open, and both writeLineCF methods draw through it.
     */
    PdfContentByte cb = null;
    /**
     * Helvetica with Cp1252 encoding, not embedded; created again for each page in creaPDF.
     */
    BaseFont bf;
    /**
     * JOptionPane shows each element of this array on its own line, so index 0 acts as a heading
     * and index 1 as the detail.
     */
    String[] multiLineMsg;
    int coord_X = 0;
    /**
     * Replaced with a new instance for every record in leggiFile, so each record gets its own
     * file.
     */
    Document document;
    /**
     * Bound to the output file by creaPDF(false) and reused by creaPDF(true) for the same record's
     * second page.
     */
    PdfWriter writer;
    /**
     * Background form image, loaded from the classpath for each page.
     */
    Image logoInt;
    /**
     * Reset at the start of every leggiFile run and set by any failing creaPDF call, so the final
     * dialog can report partial failure.
     */
    boolean errori = false;


    
    /**
     * Only builds the controls; main makes the window visible.
     */
    public DichiarazioneIntento() {
        initComponents();
    }

   
    /**
     * Creates the controls, wires each to its handler, lays them out with GroupLayout, and sizes
     * the frame with pack.
     */
    private void initComponents() {

        jSeparator1 = new javax.swing.JSeparator();
        jLabel5 = new javax.swing.JLabel();
        fPercorsoInput = new javax.swing.JTextField();
        btApriFinestraIn = new javax.swing.JButton();
        jLabel8 = new javax.swing.JLabel();
        fPercorsoOutput = new javax.swing.JTextField();
        btApriFinestraOut = new javax.swing.JButton();
        btElabora = new javax.swing.JButton();
        btChiudi = new javax.swing.JButton();
        jQuadroA = new javax.swing.JCheckBox();

        // Closing the window with the title bar ends the JVM, whereas Chiudi only disposes the
        // frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Dichiarazione d'Intento 1.3_2");

        jLabel5.setText("Percorso File Input - File Ministeriale");

        fPercorsoInput.setBackground(new java.awt.Color(255, 255, 204));
        fPercorsoInput.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fPercorsoInputActionPerformed(evt);
            }
        });

        btApriFinestraIn.setText("...");
        btApriFinestraIn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btApriFinestraInActionPerformed(evt);
            }
        });

        jLabel8.setText("Directory di Output ");

        fPercorsoOutput.setBackground(new java.awt.Color(255, 255, 204));
        // The output field holds a directory only, because the file names come from the record
        // contents.
        fPercorsoOutput.setToolTipText("Il Percorso non necessita di nessun nome di File in quanto nella directory verranno creati più file pdf");
        fPercorsoOutput.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fPercorsoOutputActionPerformed(evt);
            }
        });

        btApriFinestraOut.setText("...");
        btApriFinestraOut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btApriFinestraOutActionPerformed(evt);
            }
        });

        btElabora.setText("Elabora");
        btElabora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btElaboraActionPerformed(evt);
            }
        });

        btChiudi.setText("Chiudi");
        btChiudi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btChiudiActionPerformed(evt);
            }
        });

        jQuadroA.setText("Quadro A - Plafond (Si/No)");
        jQuadroA.setToolTipText("Spuntare se si vuole la stampa del Quadro A , corrispondente alla seconda pagina del modulo. Questo modulo riporta le 'Operazioni che concorrono alla formazione del plafond' e l'impegno alla presentazione telematica.");

        // Labels, path fields and separator share one left-aligned column. The path fields are
        // fixed at 501 wide with a 22-wide browse button beside each, and the two action buttons
        // sit in a row 169 from the left edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fPercorsoOutput, GroupLayout.PREFERRED_SIZE, 501, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btApriFinestraOut, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(fPercorsoInput, GroupLayout.PREFERRED_SIZE, 501, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btApriFinestraIn, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 507, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(169, 169, 169)
                        .addComponent(btElabora)
                        .addGap(18, 18, 18)
                        .addComponent(btChiudi))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jQuadroA, GroupLayout.PREFERRED_SIZE, 189, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(23, Short.MAX_VALUE))
        );
        // Top to bottom: separator, input label, input row, output label, output row, checkbox,
        // then the button row. Rows with a field and a button are baseline-aligned.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fPercorsoInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btApriFinestraIn))
                .addGap(18, 18, 18)
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fPercorsoOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btApriFinestraOut))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jQuadroA, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btElabora, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btChiudi))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Pressing Enter in the input field does nothing; the path is read only when Elabora runs.
     */
    private void fPercorsoInputActionPerformed(ActionEvent evt) {
		
	}

	/**
	 * Opens an AWT file dialog starting at c:\. getFile returns null on cancel, leaving both
	 * fields unchanged. A chosen file fills the input path and also presets the output directory
	 * to the folder containing it.
	 */
	private void btApriFinestraInActionPerformed(ActionEvent evt) {
		java.awt.FileDialog fd = new java.awt.FileDialog(this, "Ricerca File Input Modello", java.awt.FileDialog.LOAD);
		fd.setDirectory("c:\\");                                                                                                                        
		fd.setLocation(50, 50);
		fd.setVisible(true);
		if (fd.getFile() != null){
			fPercorsoInput.setText(fd.getDirectory() + fd.getFile());                
			fPercorsoOutput.setText(fd.getDirectory());                
		}
	}

	private void fPercorsoOutputActionPerformed(ActionEvent evt) {
		
	}

	/**
	 * The dialog is a LOAD file picker, so the user selects any file inside the target folder and
	 * only its directory part is kept.
	 */
	private void btApriFinestraOutActionPerformed(ActionEvent evt) {
		java.awt.FileDialog fd = new java.awt.FileDialog(this, "Ricerca Directory Output", java.awt.FileDialog.LOAD);
		fd.setDirectory("c:\\");                                                                                                                        
		fd.setLocation(50, 50);
		fd.setVisible(true);
		if (fd.getFile() != null){
			fPercorsoOutput.setText(fd.getDirectory());                
		}
	}

	private void btElaboraActionPerformed(ActionEvent evt) {
		elabora();
	}

	private void btChiudiActionPerformed(ActionEvent evt) {
		dispose();
	}

	/**
	 * Files are read only when both path checks pass.
	 */
	private void elabora(){
		if(ctl()){
			leggiFile();
		}
	}

    /**
     * Both paths are trimmed before checking. The input only has to exist, so a directory also
     * passes here; FileReader then fails in leggiFile and that error is reported there. The output
     * must be an existing directory. On failure the offending field gets focus, an error dialog is
     * shown, and false is returned.
     */
    private boolean ctl() {
    	
        File fileInit = new File(fPercorsoInput.getText().trim());
        if (fileInit.exists() == false) {
            multiLineMsg = new String[]{"Attenzione", "Il File di Input è inesistente!"};
            fPercorsoInput.requestFocus();
            JOptionPane.showMessageDialog(this, multiLineMsg, this.getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }
        fileInit = new File(fPercorsoOutput.getText().trim());
        if (fileInit.isDirectory() == false) {
            multiLineMsg = new String[]{"Attenzione", "Il Percorso del File di Output è inesistente"};
            fPercorsoOutput.requestFocus();
            JOptionPane.showMessageDialog(this, multiLineMsg, this.getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
    

    /**
     * try-with-resources closes both readers even on error. Lines that are null, empty or not
     * starting with "B" are skipped. An exception while opening or reading the file stops the loop
     * and is shown as "Errore Lettura File"; errors inside one record are handled by creaPDF
     * instead, so the loop continues.
     */
    private void leggiFile() {
        String aMsg = "";
        String aMsg1 = "";
        int iMsg = 0;
        errori = false;
        try (FileReader fr = new FileReader(fPercorsoInput.getText().trim());
             BufferedReader text = new BufferedReader(fr)) {
            String linea;
            while (text.ready()) {
                linea = text.readLine();
                if (linea == null || !linea.startsWith("B")) {
                    continue;
                }
                // Page one must be written before Quadro A, because the second call adds a page to
                // the document and writer that the first call set up.
                document = new Document();
                creaPDF(linea, false);
                if (jQuadroA.isSelected()) {
                    creaPDF(linea, true);
                }
                // Closing finishes and writes the record's file before the next record replaces
                // document.
                document.close();
            }
            // Reached once the whole file is read; errori tells whether some records failed inside
            // creaPDF.
            aMsg = "Proceduta Terminata";
            aMsg1 = errori ? "Creazione File terminata con errori!" : "Creazione File avvenuta correttamente!";
            // The warning icon is used on both success and partial failure.
            iMsg = javax.swing.JOptionPane.WARNING_MESSAGE;
        } catch (Exception ex) {
            aMsg = "Errore Lettura File";
            aMsg1 = ex.toString();
            iMsg = javax.swing.JOptionPane.ERROR_MESSAGE;
        }
        multiLineMsg = new String[]{aMsg, aMsg1};
        JOptionPane.showMessageDialog(this, multiLineMsg, this.getTitle(), iMsg);
    }
    

    /**
     * Offsets are zero-based: getValore(linea, 685, 4) returns characters 685 to 688. A line
     * shorter than init + lungh throws StringIndexOutOfBoundsException, which creaPDF catches.
     */
    private String getValore(String linea, int init, int lungh) {
        return linea.substring(init, init + lungh);
    }

    /**
     * Builds one page of the current record's PDF. With isQuadro false it starts a new file and
     * fills the first page. With isQuadro true it appends the Quadro A page to the same document,
     * so leggiFile must call false first. Any exception, including a record too short for an
     * offset, is shown in a dialog here, sets errori and does not stop the loop in leggiFile.
     */
    private void creaPDF(String linea, boolean isQuadro) {

        String anAADich = "";
        String str = "";
        String aDec = "";
        try {
            // The 16-character number at 669 and the 4-character value at 685 are read on both
            // pages. They form the file name, and only page one prints them.
            String aNumAttrib = getValore(linea, 669, 16);
            anAADich = getValore(linea, 685, 4);

            if (isQuadro) {
                // On the Quadro call the writer already exists, so only a new page and its own
                // background image are added.
                logoInt = Image.getInstance(getClass().getResource("/beltenex/DichiarIntento_QA.jpg"));
                document.newPage();
            } else {
                logoInt = Image.getInstance(getClass().getResource("/beltenex/DichiarIntento.jpg"));
                String aNomeFile = fPercorsoOutput.getText().trim();
                // A separator is added only when missing. For example, output "C:\out", value
                // "XXXX" at 685 and number "12345" padded with blanks give
                // "C:\out\XXXX_12345.pdf". Two records with the same pair write to the same path,
                // and the later one replaces the earlier.
                if (!aNomeFile.endsWith(File.separator)) {
                    aNomeFile = aNomeFile + File.separator;
                }
                aNomeFile = aNomeFile + anAADich + "_" + aNumAttrib.trim() + ".pdf";
                writer = PdfWriter.getInstance(document, new FileOutputStream(aNomeFile));
            }
            // The writer is attached before open, as iText requires, so that the opened document's
            // content reaches the file.
            document.open();
            // The image is added at half size as a normal flowing element. All text below is drawn
            // over it at absolute coordinates in points, measured from the page's bottom-left
            // corner.
            logoInt.scalePercent(50f);
            document.add(logoInt);
            cb = writer.getDirectContent();
            cb.beginText();
            bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            cb.setFontAndSize(bf, 8);
            String nome = "";
            String aData = "";

            if (!isQuadro) {
                // The numbers after the coordinates set the advance per character, to match the
                // width of the printed boxes; the three-argument calls use 8.
                writeLineCF(aNumAttrib, 468, 725, 6);
                writeLineCF(anAADich, 540, 725);
                writeLineCF(getValore(linea, 1, 16), 130, 630);
                // An 11-character field made of all zeros is printed as a blank.
                nome = getValore(linea, 217, 11);
                if (nome.equals("00000000000")) {
                    nome = " ";
                }
                writeLineCF(nome, 370, 630);
                // When the 24-character field at 113 has text, it is printed with the 20
                // characters at 137. Otherwise the 60 characters at 157 are used. If they trim to
                // more than 45, the first 45 go on the left and the remaining 15 replace nome. A
                // 50-character name thus ends on the right as its last 5 characters plus padding.
                nome = getValore(linea, 137, 20);
                if (!getValore(linea, 113, 24).trim().equals("")) {
                    str = getValore(linea, 113, 24);
                } else {
                    str = getValore(linea, 157, 60);
                    if (str.trim().length() > 45) {
                        nome = str.substring(45);
                        str = str.substring(0, 45);
                    }
                }
                writeLineCF(str, 130, 595, 5);
                writeLineCF(nome.trim(), 370, 595, 5);

                // This whole block prints only when the single character at 278 is non-blank. It
                // then prints that character, the 8-character date at 270 split 2/2/4 into three
                // boxes, the 40 characters at 228 and the 2 at 268.
                if (!getValore(linea, 278, 1).trim().equals("")) {
                    writeLineCF(getValore(linea, 278, 1), 568, 592);
                    aData = getValore(linea, 270, 8);
                    writeLineCF(aData.substring(0, 2), 130, 555);
                    writeLineCF(aData.substring(2, 4), 160, 555);
                    writeLineCF(aData.substring(4, 8), 188, 555);

                    writeLineCF(getValore(linea, 228, 40), 256, 555, 6);
                    writeLineCF(getValore(linea, 268, 2), 540, 555);
                }

                writeLineCF(getValore(linea, 279, 16), 130, 520);
                writeLineCF(getValore(linea, 306, 2), 370, 520);
                nome = getValore(linea, 295, 11);
                if (nome.equals("00000000000")) {
                    nome = " ";
                }
                writeLineCF(nome, 420, 520);

                writeLineCF(getValore(linea, 308, 24), 130, 485);
                writeLineCF(getValore(linea, 332, 20), 370, 485);
                writeLineCF(getValore(linea, 352, 1), 568, 482);
                aData = getValore(linea, 353, 8);
                // The date's first two, next two and last four characters go into three boxes at x
                // 130, 160 and 188.
                writeLineCF(aData.substring(0, 2), 130, 448);
                writeLineCF(aData.substring(2, 4), 160, 448);
                writeLineCF(aData.substring(4, 8), 188, 448);
                writeLineCF(getValore(linea, 361, 40), 256, 448, 6);
                writeLineCF(getValore(linea, 401, 2), 540, 448);
                writeLineCF(getValore(linea, 403, 12), 130, 410, 11);
                // When the 100 characters at 415 trim to more than 47, characters 0 to 46 go on an
                // upper line at y 416 and characters 47 to 94 on a lower line at 408. Otherwise
                // the text goes on one line at 410.
                str = getValore(linea, 415, 100);
                if (str.trim().length() > 47) {
                    nome = str.substring(47, 95);
                    str = str.substring(0, 47);
                    writeLineCF(str, 290, 416, 6);
                    writeLineCF(nome.trim(), 290, 408, 6);
                } else {
                    writeLineCF(str, 290, 410, 6);
                }

                // Only an exact "0" means unset; any other character, including a blank (trimmed
                // to ""), draws the X and the 17- and 6-character fields beside it.
                if (!getValore(linea, 89, 1).trim().equals("0")) {
                    writeLineCF("X", 170, 375);
                    writeLineCF(getValore(linea, 90, 17), 237, 375);
                    writeLineCF(getValore(linea, 107, 6), 495, 375);
                }
                if (!getValore(linea, 515, 1).trim().equals("0")) {
                    writeLineCF("X", 562, 350);
                }
                if (!getValore(linea, 516, 1).trim().equals("0")) {
                    writeLineCF("X", 183, 331);
                }
                writeLineCF(getValore(linea, 517, 4), 318, 331, 11);
                writeLineCF(getValore(linea, 569, 64), 237, 308, 5);
                writeLineCF(getValore(linea, 633, 36), 237, 300, 5);
                // A non-zero date at 553 is printed. Only when it is all zeros are the two amounts
                // at 521 and 537 printed instead.
                aData = getValore(linea, 553, 8);
                if (!aData.trim().equals("00000000")) {
                    writeLineCF(aData.substring(0, 2), 290, 219);
                    writeLineCF(aData.substring(2, 4), 314, 219);
                    writeLineCF(aData.substring(4, 8), 340, 219);
                } else {
                    // Each amount is 16 characters with a comma. For example, "0000000001234,56"
                    // gives decimals "56", and parseInt turns "0000000001234" into "1234". That is
                    // left-padded with blanks to 16 characters, so at spacing 6 from x 264 the
                    // digits end right-aligned at 354, with the decimals at 365. A value without a
                    // comma, or an integer part outside the int range or not numeric, throws, and
                    // the catch below reports it.
                    str = getValore(linea, 521, 16);
                    if (!str.trim().equals("") && !str.trim().equals("0000000000000,00")) {
                        aDec = str.substring(str.indexOf(",") + 1);
                        str = str.substring(0, str.indexOf(","));
                        str = "" + Integer.parseInt(str);
                        for (int aa = str.length(); aa < 16; aa++) {
                            str = " " + str;
                        }

                        // The no-trim writer is needed because writeLineCF would stop after the
                        // trimmed length and so print only the padding blanks.
                        writeLineCF_notrim(str, 264, 265, 6);
                        writeLineCF_notrim(aDec, 365, 265, 6);
                    }
                    str = getValore(linea, 537, 16);
                    if (!str.trim().equals("") && !str.trim().equals("0000000000000,00")) {
                        aDec = str.substring(str.indexOf(",") + 1);
                        str = str.substring(0, str.indexOf(","));
                        str = "" + Integer.parseInt(str);
                        for (int aa = str.length(); aa < 16; aa++) {
                            str = " " + str;
                        }

                        writeLineCF_notrim(str, 264, 240, 6);
                        writeLineCF_notrim(aDec, 365, 240, 6);
                    }

                }
                // Printed only when not all zeros.
                aData = getValore(linea, 561, 8);
                if (!aData.trim().equals("00000000")) {
                    writeLineCF(aData.substring(0, 2), 425, 219);
                    writeLineCF(aData.substring(2, 4), 455, 219);
                    writeLineCF(aData.substring(4, 8), 482, 219);
                }
                // The block from here mirrors the earlier name block for a second party, using
                // offsets from 690 to 821 and placed lower on the page.
                if (!getValore(linea, 689, 1).trim().equals("0")) {
                    writeLineCF("X", 132, 193);
                }
                writeLineCF(getValore(linea, 690, 16), 130, 148);
                nome = getValore(linea, 706, 11);
                if (nome.equals("00000000000")) {
                    nome = " ";
                }

                writeLineCF(nome, 370, 148);
                nome = getValore(linea, 741, 20);
                if (!getValore(linea, 717, 24).trim().equals("")) {
                    str = getValore(linea, 717, 24);
                } else {
                    str = getValore(linea, 761, 60);
                    if (str.trim().length() > 45) {
                        nome = str.substring(45);
                        str = str.substring(0, 45);
                    }
                }
                writeLineCF(str, 130, 113, 5);
                writeLineCF(nome.trim(), 370, 113, 5);
                writeLineCF(getValore(linea, 821, 1), 568, 110);

            } else {
                // The flag at 823 always marks exactly one of two boxes: "1" marks the left one,
                // and anything else marks the right one.
                nome = getValore(linea, 823, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 170, 695);
                } else {
                    writeLineCF("X", 265, 695);
                }
                // Each flag from 824 to 829 marks its own box only when it is exactly "1".
                nome = getValore(linea, 824, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 265, 659);
                }
                nome = getValore(linea, 825, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 160, 629);
                }
                nome = getValore(linea, 826, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 255, 629);
                }
                nome = getValore(linea, 827, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 351, 629);
                }
                nome = getValore(linea, 828, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 447, 629);
                }
                nome = getValore(linea, 829, 1);
                if (nome.equals("1")) {
                    writeLineCF("X", 542, 629);
                }
                // The 16 characters at 890 and the date at 906 are printed together, only when the
                // 16-character field is non-blank.
                nome = getValore(linea, 890, 16);
                if (!nome.trim().equals("")) {
                    writeLineCF(nome, 135, 589);
                    aData = getValore(linea, 906, 8);
                    writeLineCF(aData.substring(0, 2), 135, 550);
                    writeLineCF(aData.substring(2, 4), 165, 550);
                    writeLineCF(aData.substring(4, 8), 193, 550);
                }
            }
            // Setting cb to null marks the text block as closed, so the catch below does not end
            // it a second time.
            cb.endText();
            cb = null;
        } catch (Exception e) {
            // The text block opened above is closed, so that the document can still be closed.
            if (cb != null) {
                // Ending the open text block here keeps the page's content stream valid when
                // leggiFile then closes the document.
                cb.endText();
                cb = null;
            }
            errori = true;
            multiLineMsg = new String[]{"Errore Creazione Pdf", e.toString()};
            JOptionPane.showMessageDialog(this, multiLineMsg, this.getTitle(), javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }
    

    /**
     * Uses the default spacing of 8 points per character.
     */
    private void writeLineCF(String aVal, int coord_X, int coord_Y) {
        writeLineCF(aVal, coord_X, coord_Y, 8);
    }

    /**
     * Each character is drawn centred at its own x, which moves right by distanza: "AB" at 130
     * with spacing 8 puts A at 130 and B at 138. The count is the trimmed length, but indexing
     * starts at the first character, so trailing blanks are skipped while leading blanks still
     * take positions and count.
     */
    private void writeLineCF(String aVal, int coord_X, int coord_Y, int distanza) {
        char carattere;
        int num;
        String aChar;
        num = aVal.trim().length();
        for (int i = 0; i < num; i++) {
            carattere = aVal.charAt(i);
            aChar = "" + carattere;
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER, aChar, coord_X, coord_Y, 0);
            coord_X = coord_X + distanza;
        }
    }

    /**
     * Draws every character, blanks included, so right-aligned padded amounts keep their
     * alignment.
     */
    private void writeLineCF_notrim(String aVal,int coord_X, int coord_Y,int distanza) {
        char carattere;
        int num;
        String aChar;
        num = aVal.length();
        for(int i=0;i<num;i++)
        {
            carattere = aVal.charAt(i);
            aChar = "" + carattere;
            cb.showTextAligned(PdfContentByte.ALIGN_CENTER,aChar,coord_X,coord_Y,0);
            coord_X = coord_X + distanza;
        }
    }



    /**
     * Builds and shows the window on the AWT event thread, as Swing requires.
     */
    public static void main(String args[]) {
    	
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new DichiarazioneIntento().setVisible(true);
            }
        });
    }
    
    private JButton btApriFinestraIn;
    private JButton btApriFinestraOut;
    private JButton btChiudi;
    private JButton btElabora;
    private JTextField fPercorsoInput;
    private JTextField fPercorsoOutput;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JCheckBox jQuadroA;
    private JSeparator jSeparator1;

	
	
}
