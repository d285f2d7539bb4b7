/*
 * Drives the application's Swing frame end to end: each test starts it through main, finds the
 * shown window, reaches its private components by reflection and acts on them on the event thread.
 * Input files are fixed-width 1900-char records written to a temporary folder, and the PDFs the
 * frame writes into the "pdf" subfolder are read back with iText by pulling the text drawn in
 * small page regions. Clicks are posted with invokeLater because they may open modal dialogs. The
 * test thread then polls for each dialog, reads it and hides it, so every expected message must be
 * consumed in order before the next step.
 */
package beltenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the frame that main shows, under a real display (xvfb-run), as a user would.
 */
public class DichiarazioneIntentoTest {

    /**
     * TemporaryFolder is recreated for each test and deleted afterwards, so input files and PDFs
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder cartella = new TemporaryFolder();

    private DichiarazioneIntento finestra;
    /**
     * Tests compare this folder's listing with the expected PDF names, so nothing else may write
     * into it.
     */
    private File uscita;

    @Before
    public void avvia() throws Exception {
        // The folder is created before main so the output path already exists when a test types it
        // in.
        uscita = cartella.newFolder("pdf");
        DichiarazioneIntento.main(new String[0]);
        // main gives back no handle on the frame, so the window list is polled until a showing
        // instance appears, failing after about ten seconds.
        finestra = (DichiarazioneIntento) finestraAperta(DichiarazioneIntento.class);
    }

    @After
    public void chiudi() throws Exception {
        // Disposing releases the frame, so the next test's lookup of a showing
        // DichiarazioneIntento can only find the new one.
        SwingUtilities.invokeAndWait(() -> finestra.dispose());
    }

    @Test
    public void avvioMostraLaFinestra() {
        assertEquals("Dichiarazione d'Intento 1.3_2", finestra.getTitle());
    }

    @Test
    public void sceltaInputImpostaAncheLaCartellaDiOutput() throws Exception {
        File input = cartella.newFile("intenti.txt");
        scegli("btApriFinestraIn", input);
        // Choosing the input should also set the output to the input's parent folder with a
        // trailing separator, so that update is awaited.
        attendiTesto("fPercorsoOutput", cartella.getRoot().getPath() + File.separator);
        assertEquals(input.getPath(), testo("fPercorsoInput"));
    }

    @Test
    public void sceltaOutputTieneLaCartellaDelFile() throws Exception {
        scegli("btApriFinestraOut", new File(uscita, "qualsiasi.pdf"));
        attendiTesto("fPercorsoOutput", uscita.getPath() + File.separator);
    }

    @Test
    public void elaboraControllaInputEOutput() throws Exception {
        // With empty fields the first click must report a missing input file, and messaggio closes
        // that dialog before the next step.
        clic("btElabora");
        assertTrue(messaggio().contains("Il File di Input è inesistente!"));

        File input = scriviInput(record("B"));
        imposta("fPercorsoInput", input.getPath());
        // The output path names a file rather than a folder, so the run must be refused and no PDF
        // written.
        imposta("fPercorsoOutput", input.getPath());
        clic("btElabora");
        assertTrue(messaggio().contains("Il Percorso del File di Output è inesistente"));
        assertEquals(0, uscita.list().length);
    }

    @Test
    public void elaboraScriveUnPdfPerRecordB() throws Exception {
        StringBuilder primo = dichiarazione("ATTR0001");
        metti(primo, 1, "RSSMRA80A01H501U");
        metti(primo, 113, "ROSSI");
        metti(primo, 137, "MARIO");
        metti(primo, 217, "01234567890");
        // Only B records yield a PDF, so the A and Z records around them add no files.
        elabora(record("A"), primo, dichiarazione("ATTR0002"), record("Z"));
        assertTrue(messaggio().startsWith("Proceduta Terminata"));

        String[] nomi = uscita.list();
        Arrays.sort(nomi);
        // Each name joins the year at 685 and the number at 669, as in "2026_ATTR0001.pdf".
        assertEquals("[2026_ATTR0001.pdf, 2026_ATTR0002.pdf]", Arrays.toString(nomi));
        PdfReader pdf = pdf("2026_ATTR0001.pdf");
        assertEquals(1, pdf.getNumberOfPages());
        assertEquals("ATTR0001", testoPdf(pdf, 1, 468, 725, 60));
        assertEquals("2026", testoPdf(pdf, 1, 540, 725, 40));
        assertEquals("RSSMRA80A01H501U", testoPdf(pdf, 1, 130, 630, 130));
        assertEquals("01234567890", testoPdf(pdf, 1, 370, 630, 90));
        assertEquals("ROSSI", testoPdf(pdf, 1, 130, 595, 120));
        assertEquals("MARIO", testoPdf(pdf, 1, 370, 595, 100));
    }

    @Test
    public void quadroAAggiungeLaSecondaPagina() throws Exception {
        StringBuilder b = dichiarazione("QA");
        // With jQuadroA selected a second page is expected, and the value "11" at 823 should give
        // an X at (170,695) and at (265,659) but none at (265,695).
        metti(b, 823, "11");
        metti(b, 890, "IT0001");
        metti(b, 906, "01022026");
        seleziona("jQuadroA");
        elabora(b);
        assertTrue(messaggio().startsWith("Proceduta Terminata"));

        PdfReader pdf = pdf("2026_QA.pdf");
        assertEquals(2, pdf.getNumberOfPages());
        assertEquals("X", testoPdf(pdf, 2, 170, 695, 5));
        assertEquals("", testoPdf(pdf, 2, 265, 695, 5));
        assertEquals("X", testoPdf(pdf, 2, 265, 659, 5));
        assertEquals("IT0001", testoPdf(pdf, 2, 135, 589, 130));
        assertEquals("01022026", testoPdf(pdf, 2, 135, 550, 90));
    }

    @Test
    public void regoleDeiCampi() throws Exception {
        StringBuilder importi = dichiarazione("R1");
        // The name at 157 runs past its box, so the part up to "X" goes in one field and the rest
        // in the next, with spaces stripped by testoPdf.
        metti(importi, 157, "SOCIETA DI PROVA CON UNA DENOMINAZIONE LUNGAXSECONDA");
        // An all-zero value at 217 is expected to leave its field empty, and likewise the all-zero
        // date at 553.
        metti(importi, 217, "00000000000");
        metti(importi, 521, "0000000012345,67");
        metti(importi, 537, "0000000000100,00");
        metti(importi, 553, "00000000");
        StringBuilder data = dichiarazione("R2");
        metti(data, 521, "0000000012345,67");
        metti(data, 553, "15032026");
        elabora(importi, data);
        assertTrue(messaggio().startsWith("Proceduta Terminata"));

        PdfReader pdf = pdf("2026_R1.pdf");
        assertEquals("", testoPdf(pdf, 1, 370, 630, 90));
        assertEquals("SOCIETADIPROVACONUNADENOMINAZIONELUNGAX", testoPdf(pdf, 1, 130, 595, 230));
        assertEquals("SECONDA", testoPdf(pdf, 1, 370, 595, 100));
        // The amount "0000000012345,67" should print without leading zeros, as "12345" in one
        // field and "67" in the next.
        assertEquals("12345", testoPdf(pdf, 1, 264, 265, 95));
        assertEquals("67", testoPdf(pdf, 1, 365, 265, 10));
        assertEquals("100", testoPdf(pdf, 1, 264, 240, 95));
        assertEquals("", testoPdf(pdf, 1, 290, 219, 80));

        pdf = pdf("2026_R2.pdf");
        // In R2, whose record also carries the nonzero date 15032026 at 553, the amount field is
        // expected to stay blank while the date prints in full.
        assertEquals("", testoPdf(pdf, 1, 264, 265, 95));
        assertEquals("15032026", testoPdf(pdf, 1, 290, 219, 80));
    }

    @Test
    public void unRecordCortoNonFermaIlFile() throws Exception {
        StringBuilder corto = dichiarazione("CORTO");
        // Truncating to 700 chars keeps the number and year but drops every field from 700 on.
        corto.setLength(700);
        seleziona("jQuadroA");
        elabora(corto, dichiarazione("INTERO"));
        // Two error dialogs are expected for the short record, then the run must go on and write
        // the full record's two-page PDF.
        assertTrue(messaggio().startsWith("Errore Creazione Pdf"));
        assertTrue(messaggio().startsWith("Errore Creazione Pdf"));
        assertTrue(messaggio().startsWith("Proceduta Terminata"));
        assertEquals(2, pdf("2026_INTERO.pdf").getNumberOfPages());
    }

    @Test
    public void chiudiRilasciaLaFinestra() throws Exception {
        // The click runs inside invokeAndWait, so isDisplayable can be checked right after it.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) componente("btChiudi")).doClick());
        assertFalse(finestra.isDisplayable());
    }

    /** A blank 1900-char record of the given type. */
    private static StringBuilder record(String tipo) {
        char[] spazi = new char[1900];
        Arrays.fill(spazi, ' ');
        // The type code fills position 0, so record("B") is "B" followed by 1899 spaces.
        return new StringBuilder(new String(spazi)).replace(0, 1, tipo);
    }

    /** A B record numbered at 669, of year 2026 at 685. */
    private static StringBuilder dichiarazione(String numero) {
        StringBuilder b = record("B");
        metti(b, 669, numero);
        metti(b, 685, "2026");
        return b;
    }

    private static void metti(StringBuilder record, int offset, String valore) {
        // Exactly valore.length() chars are overwritten, so the record stays 1900 long as long as
        // offset plus length fits.
        record.replace(offset, offset + valore.length(), valore);
    }

    private File scriviInput(CharSequence... righe) throws Exception {
        File input = new File(cartella.getRoot(), "intenti.txt");
        // Each record becomes one line, and ISO-8859-1 writes one byte per char, so char offsets
        // equal byte offsets in the file.
        Files.write(input.toPath(), Arrays.asList(righe), StandardCharsets.ISO_8859_1);
        return input;
    }

    private void elabora(CharSequence... righe) throws Exception {
        // Both paths are set synchronously before the click is posted, so the click sees them.
        imposta("fPercorsoInput", scriviInput(righe).getPath());
        imposta("fPercorsoOutput", uscita.getPath());
        clic("btElabora");
    }

    private PdfReader pdf(String nome) throws Exception {
        return new PdfReader(new File(uscita, nome).getPath());
    }

    /** The text drawn on a baseline at y from x - 3 to x + larghezza, blanks removed. */
    private static String testoPdf(PdfReader pdf, int pagina, float x, float y, float larghezza) throws Exception {
        // The box runs from 3 points left of x to x plus the width, and 1 point above and below
        // the baseline. For x=468 and width 60 it covers 465 to 528.
        RegionTextRenderFilter zona = new RegionTextRenderFilter(new Rectangle(x - 3, y - 1, x + larghezza, y + 1));
        return PdfTextExtractor.getTextFromPage(pdf, pagina,
                new FilteredTextRenderListener(new LocationTextExtractionStrategy(), zona)).replaceAll("\\s", "");
    }

    private Object componente(String nome) {
        try {
            // getDeclaredField sees only fields declared on DichiarazioneIntento itself, and a
            // missing name fails as IllegalStateException.
            Field campo = DichiarazioneIntento.class.getDeclaredField(nome);
            campo.setAccessible(true);
            return campo.get(finestra);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String testo(String nome) {
        return ((JTextField) componente(nome)).getText();
    }

    private void imposta(String nome, String valore) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JTextField) componente(nome)).setText(valore));
    }

    private void seleziona(String nome) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) componente(nome)).setSelected(true));
    }

    /** Clicks later on the event thread, since the click may open a modal dialog. */
    private void clic(String nome) {
        // invokeAndWait would block the test thread until the modal dialog closed, which only the
        // test thread can do.
        SwingUtilities.invokeLater(() -> ((AbstractButton) componente(nome)).doClick());
    }

    /** Opens a "..." chooser and picks the file in it. */
    private void scegli(String pulsante, File file) throws Exception {
        clic(pulsante);
        // Setting the directory and file and then hiding the chooser lets the frame read the pick
        // once setVisible returns on its side.
        FileDialog fd = (FileDialog) finestraAperta(FileDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            fd.setDirectory(file.getParent() + File.separator);
            fd.setFile(file.getName());
            fd.setVisible(false);
        });
    }

    private void attendiTesto(String nome, String atteso) throws Exception {
        // The callable returns null until the text matches, so attendi keeps polling.
        attendi(() -> atteso.equals(testo(nome)) ? atteso : null);
    }

    /** Waits for the next message dialog, returns its lines joined by a space and closes it. */
    private String messaggio() throws Exception {
        JDialog dialogo = (JDialog) finestraAperta(JDialog.class);
        // The first content component is cast to JOptionPane and its message to String[], so a
        // dialog with a single string message fails here.
        Object righe = ((JOptionPane) dialogo.getContentPane().getComponent(0)).getMessage();
        // Hiding the modal dialog lets the event-thread code that opened it carry on to its next
        // message or finish.
        SwingUtilities.invokeAndWait(() -> dialogo.setVisible(false));
        return String.join(" ", (String[]) righe);
    }

    /** Waits for a showing window of that class: the frame, a message dialog or a chooser. */
    private static Window finestraAperta(Class<? extends Window> tipo) throws Exception {
        return attendi(() -> {
            for (Window w : Window.getWindows()) {
                // Window.getWindows also lists hidden and disposed windows, and isShowing skips
                // them.
                if (tipo.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            return null;
        });
    }

    private static <T> T attendi(Callable<T> condizione) throws Exception {
        // 200 tries at 50 ms each give about ten seconds before failing with "Attesa scaduta".
        for (int i = 0; i < 200; i++) {
            T valore = condizione.call();
            if (valore != null) {
                return valore;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Attesa scaduta");
    }
}
