/*
 * End-to-end tests for the d88edj command line and the D88File_2 API, run against a two-disk image
 * rebuilt in a temporary folder before each test. Disk 1 is an N88 DISK BASIC 2D disk with five
 * directory entries, one of them named with a leading zero byte that the listings leave out. Disk
 * 2 is a write-protected 2DD disk holding a single track. Command runs capture standard output
 * through run and compare the text, and extraction results are read back from files written beside
 * the image. Some tests replace the image with a 2DD or 2HD single-disk image partway through.
 */
import static org.junit.Assert.*;

import D88File.D88File_2;
import D88File.FileResultSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class d88edjTest {
    /**
     * L2D puts directory and FAT (sector 14) on track 37 with 8-sector clusters, two per 16-sector
     * track, so track 37 is clusters 74 and 75; L2HD uses track 70, FAT sector 24 and one
     * 26-sector cluster per track.
     */
    static final int[] L2D = {37, 14, 8, 2, 16};
    static final int[] L2HD = {70, 24, 26, 1, 26};
    /**
     * This is the text -fx4 must produce from PROG, with or without a leading zero byte before the
     * program.
     */
    static final String LISTING = "100 FOR I=0 TO 20 STEP .5\r\n110 PRINT I,SQR(I)\r\n"
        + "120 IF I>5 THEN 100 ELSE PRINT \"\uFF71\uFF72\uFF73\":GOTO 130 ' end\r\n"
        + "130 A=&HFF+&O17+1000+1.5#+-2.5E+10\r\n140 DATA \uFF76,\"x:y\":PRINT 1\r\n150 REM \uFF71\r\n160 B=3!+1.5D+20\r\n";
    /**
     * Pairs of line number and token bytes, in the form D88Image.basic reads.
     */
    static final Object[] PROG = {100, "82 20 49 F1 11 20 DC 20 0F 14 20 DF 20 1D 00 00 00 80",
        110, "91 20 49 2C FF 87 28 49 29",
        120, "8B 20 49 F0 16 20 DD 20 0E 64 00 20 3A 9F 20 91 20 22 B1 B2 B3 22 3A 89 20 0E 82 00 20 3A 8F E9 20 65 6E 64",
        130, "41 F1 0C FF 00 F3 0B 0F 00 F3 1C E8 03 F3 1F 00 00 00 00 00 00 40 81 F3 F4 1D B7 43 3A A3",
        140, "84 20 B6 2C 22 78 3A 79 22 3A 91 20 12",
        150, "8F 20 B1",
        160, "42 F1 1D 00 00 40 82 F3 1F 80 49 41 D4 B0 1A 02 C4"};

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File f;
    byte[] asc, bin, image;

    @Before public void setUp() throws Exception {
        asc = new byte[2100];
        Arrays.fill(asc, (byte)'A');
        // 2100 bytes exceed one 2048-byte cluster, so HELLO.ASC spans clusters 0 and 1 and
        // occupies 9 sectors, 2304 bytes.
        asc[2099] = 0x1A;
        bin = new byte[30];
        // A 4-byte header whose words read little-endian as C000 and C00F, then bytes 1..16, then
        // ten 0xAA bytes past that range that -fx4 must drop.
        for (int i = 0; i < 30; i++) bin[i] = (byte)(i < 4 ? D88Image.hex("00 C0 0F C0")[i] : i < 20 ? i - 3 : 0xAA);
        byte[] d1 = D88Image.disk("N88DISK", 0, 0x00, D88Image.n88(L2D, new int[]{74, 75}, new Object[][]{
            {"HELLO ASC", 0x00, asc}, {"\0GONE BAS", 0x80, new byte[0]}, {"PROG  BAS", 0x80, D88Image.basic(false, PROG)},
            {"MCODE BIN", 0x01, bin}, {"LEAD  BAS", 0x80, D88Image.basic(true, PROG)}}));
        // Disk 2 is track 37 of an empty L2D layout stored as its track 0, with protect byte 0x01
        // and media 0x10.
        byte[] d2 = D88Image.disk("DATA", 0x01, 0x10, new byte[][][]{D88Image.n88(L2D, new int[]{74}, new Object[0][])[37]});
        image = new byte[d1.length + d2.length];
        System.arraycopy(d1, 0, image, 0, d1.length);
        System.arraycopy(d2, 0, image, d1.length, d2.length);
        f = new File(tmp.getRoot(), "F.d88");
        Files.write(f.toPath(), image);
    }

    static String run(String... args){
        PrintStream out = System.out;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Autoflush is on; the original stream is restored even if main throws.
        System.setOut(new PrintStream(bos, true));
        try {
            d88edj.main(args);
        } finally {
            System.setOut(out);
        }
        return bos.toString();
    }

    byte[] read(String strName) throws Exception {
        return Files.readAllBytes(new File(tmp.getRoot(), strName).toPath());
    }

    @Test public void listDisk(){
        String str = run("-l", f.getPath());
        assertTrue(str, str.contains("[01]  N88DISK           OFF    2D    N88 DISK BASIC  "));
        // Disk 2's protect byte 0x01 shows as ON*, and its format column stays blank.
        assertTrue(str, str.contains("[02]  DATA              ON*   2DD                    "));
        assertTrue(str, str.contains("This D88 File unsuitable") && str.contains("2 Disk Image Exist"));
    }

    @Test public void extractDisk() throws Exception {
        // Disk number 0 selects every disk, and each one is written as F_NN.d88 beside the image.
        String str = run("-x", "0", f.getPath());
        assertTrue(str, str.contains("F_02.d88") && str.contains("2 Disk Image Extracted"));
        byte[] d1 = read("F_01.d88"), d2 = read("F_02.d88");
        assertArrayEquals(Arrays.copyOf(image, d1.length), d1);
        // Extraction writes the protect byte as 0x10 where the source had 0x01; once that is
        // undone, disk 2 must match byte for byte.
        assertEquals(0x10, d2[0x1A]);
        d2[0x1A] = 1;
        assertArrayEquals(Arrays.copyOfRange(image, d1.length, image.length), d2);
    }

    @Test public void updateDisk() throws Exception {
        // Disk 2 starts after its own 0x2B0 header plus one 16-sector track of 272-byte sectors.
        int intBase2 = image.length - 0x2B0 - 16 * 272;
        String str = run("-r", "2", "NEWNAME", f.getPath());
        // Renaming also changes the protect byte from 01 to 10, as the output reports.
        assertTrue(str, str.contains("[02]  NEWNAME           ON*") && str.contains("\"01\" -> \"10\""));
        // Eight bytes are read, so the zero byte after NEWNAME is checked too.
        assertEquals("NEWNAME\0", new String(read("F.d88"), intBase2, 8, "MS932"));
        assertEquals(0x10, read("F.d88")[intBase2 + 0x1A]);
        run("-p", "1", f.getPath());
        assertEquals(0x10, read("F.d88")[0x1A]);
        str = run("-w", "1-2", f.getPath());
        assertTrue(str, str.contains("2 Disk Image WriteProtect Off"));
        // ORing the two bytes checks that both are zero in one assertion.
        assertEquals(0, read("F.d88")[0x1A] | read("F.d88")[intBase2 + 0x1A]);
    }

    @Test public void dumpData() throws Exception {
        String str = run("-dpd", "1", "0", "16", "250", "12", f.getPath());
        assertTrue(str, str.contains("0000FA  FF FF FF FF FF FF 38 80 64 00 82 20 "));
        str = run("-dpt", "1", "0", "16", "250", "12", f.getPath());
        assertTrue(str, str.contains("0000FA  FF FF FF FF FF FF    ") && !str.contains("38 80"));
        str = run("-dpt", "1", "37", "14", "72", "4", f.getPath());
        // FAT bytes 72 and 73 are free clusters (FF), and 74 and 75 are the reserved system
        // clusters (FE).
        assertTrue(str, str.contains("000048  FF FF FE FE ") && str.contains("D88File dumpData OK!!"));
        //2HD: FAT は Sc24
        Files.write(f.toPath(), D88Image.disk("HD", 0, 0x20, D88Image.n88(L2HD, new int[]{0, 1, 70}, new Object[][]{{"ONE   ASC", 0, new byte[1]}})));
        str = run("-dpt", "1", "70", "24", "0", "4", f.getPath());
        // Clusters 0 and 1 are reserved and the one-byte file uses one sector of cluster 2, so the
        // FAT reads FE FE C1 FF.
        assertTrue(str, str.contains("000000  FE FE C1 FF "));
    }

    @Test public void helpAndMissingFileExitWithMessage() throws Exception {
        for (String[] args : new String[][]{{"-h"}, {"-l", "none.d88"}}){
            // The command runs in a child JVM because its exit status 255 is checked, which an
            // in-process call cannot observe.
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "d88edj", args[0]);
            if (args.length > 1) pb.command().add(args[1]);
            Process p = pb.redirectErrorStream(true).start();
            // Draining the merged output before waitFor keeps the child from blocking on a full
            // pipe.
            String str = new String(readAll(p.getInputStream()));
            assertEquals(255, p.waitFor());
            assertTrue(str, str.contains(args.length == 1 ? "-dpd [d3] [Tr] [Sc] [SP] [DS]" : "D88File not found: none.d88"));
        }
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) bos.write(c);
        return bos.toByteArray();
    }

    @Test public void listFile() throws Exception {
        String str = run("-fl", "0", f.getPath());
        // 2,304 is the nine whole sectors HELLO.ASC occupies, not its 2100 data bytes.
        assertTrue(str, str.contains("[001] HELLO.ASC                        F_01             ASC        2,304\n"));
        // The zero-named entry is not counted, and disk 2 is not recognized as a BASIC disk.
        assertTrue(str, str.contains("4 File Exist") && str.contains("Disk 2 is UnRecognized"));
        FileResultSet frs = new D88File_2(f.getPath(), 1).listFile("1");
        // getMaxRows is static, so it reflects the listing just made.
        assertEquals(4, FileResultSet.getMaxRows());
        frs.next();
        // The second row is PROG.BAS, because the zero-named entry is skipped.
        frs.next();
        assertTrue(frs.getLineGui(), frs.getLineGui().matches("\\[002\\] PROG.BAS .* BAS +256 +1       1"));
        frs.next();
        assertTrue(frs.getLineGui(), frs.getLineGui().endsWith("BIN          256     C000  C00F      1       9"));
        //2DD,2HD
        byte[] one = "10 END\r\n\u001A".getBytes();
        // 2DD layout: system track 80, FAT sector 14, one 16-sector cluster per track and only
        // cluster 80 reserved, so the file starts at cluster 0; in the 2HD image below it starts
        // at cluster 2, and the checked figures differ the same way.
        Files.write(f.toPath(), D88Image.disk("DD", 0, 0x10, D88Image.n88(new int[]{80, 14, 16, 1, 16}, new int[]{80}, new Object[][]{{"ONE   ASC", 0, one}})));
        // listFile takes the disk number as an int here and as a String above.
        frs = new D88File_2(f.getPath(), 1).listFile(1);
        assertTrue(frs.next() && frs.getLineGui().endsWith("0       1"));
        Files.write(f.toPath(), D88Image.disk("HD", 0, 0x20, D88Image.n88(L2HD, new int[]{0, 1, 70}, new Object[][]{{"ONE   ASC", 0, one}})));
        frs = new D88File_2(f.getPath(), 1).listFile(1);
        assertTrue(frs.next() && frs.getLineGui().endsWith("2       1"));
    }

    @Test public void extractFileRaw() throws Exception {
        String str = run("-fx", "1", f.getPath());
        assertTrue(str, str.contains("4 / 4 File Extracted"));
        byte[] b = read("F_01/HELLO.ASC");
        // Raw extraction keeps whole sectors, so 0xFF fill follows the 2100 data bytes.
        assertEquals(2304, b.length);
        assertArrayEquals(asc, Arrays.copyOf(b, asc.length));
        // Only the prefix is compared, since the rest of the 256-byte sector is 0xFF fill.
        assertArrayEquals(D88Image.basic(false, PROG), Arrays.copyOf(read("F_01/PROG.BAS"), D88Image.basic(false, PROG).length));
    }

    //Cut4: BIN本体, BasicConv規則(定数,MBF,ELSE,',DATA,REM,引用符,カナ,先頭0x00)
    @Test public void extractFileCut4AndBasicConv() throws Exception {
        String str = run("-fx4", "1", f.getPath());
        assertTrue(str, str.contains("4 / 4 File Extracted"));
        assertEquals(LISTING, new String(read("F_01/PROG.BAS"), "MS932"));
        // LEAD.BAS differs only by its leading zero byte, yet it must convert to the same text.
        assertEquals(LISTING, new String(read("F_01/LEAD.BAS"), "MS932"));
        assertArrayEquals(Arrays.copyOfRange(bin, 4, 20), read("F_01/MCODE.BIN"));
        // The ASC file keeps its sector-padded length under -fx4 as well.
        assertEquals(2304, read("F_01/HELLO.ASC").length);
    }

    @Test public void extractChosenFiles() throws Exception {
        // File numbers skip the zero-named entry, so 1 and 3 are HELLO.ASC and MCODE.BIN.
        String str = run("-fe4", "1", "1,3", f.getPath());
        assertTrue(str, str.contains("2 File Extracted"));
        assertArrayEquals(new String[]{"HELLO.ASC", "MCODE.BIN"}, sorted(new File(tmp.getRoot(), "F_01").list()));
        assertEquals(16, read("F_01/MCODE.BIN").length);
        // Without the 4, PROG.BAS comes out as one whole 256-byte sector, and the two earlier
        // files remain, making three.
        run("-fe", "1", "2", f.getPath());
        assertEquals(256, read("F_01/PROG.BAS").length);
        assertEquals(3, new File(tmp.getRoot(), "F_01").list().length);
    }

    static String[] sorted(String[] s){
        // File.list gives no guaranteed order.
        Arrays.sort(s);
        return s;
    }

    @Test public void errorPaths() throws Exception {
        assertFalse(new D88File_2(new File(tmp.getRoot(), "none.d88").getPath(), 1).isValid());
        Files.write(new File(tmp.getRoot(), "junk.d88").toPath(), new byte[800]);
        D88File_2 junk = new D88File_2(new File(tmp.getRoot(), "junk.d88").getPath(), 1);
        assertTrue(junk.getErrMsg(), !junk.isValid() && junk.getErrMsg().contains("Not a D88 File"));

        D88File_2 d = new D88File_2(f.getPath(), 1);
        assertEquals("MS932", d.getEncoding());
        // Each row gives the operation, its argument and the expected message fragment: "2-1" is a
        // reversed range, the new name has 17 characters, and file 5 lies past the four listed
        // files.
        String[][] bad = {{"x", "3", "Disk Number out of range"}, {"x", "2-1", "Disk Number out of range"}, {"x", "a", "Invalid Disk Number"},
                          {"r", "1", "longer than 16 Bytes"}, {"r", "1,2", "one number"}, {"l", "2", "UnRecognized"},
                          {"e", "5", "File Number out of range"}};
        for (String[] s : bad){
            // Every failing call must return an empty result and leave its reason in getErrMsg.
            int intRows = s[0].equals("x") ? d.extractDisk(s[1]).getMaxRows()
                        : s[0].equals("r") ? d.updateDisk(s[1], 2, "12345678901234567").getMaxRows()
                        : s[0].equals("l") ? d.listFile(s[1]).getMaxRows() : d.extractFile(1, s[1], false).getMaxRows();
            assertEquals(s[1], 0, intRows);
            assertTrue(d.getErrMsg(), d.getErrMsg().contains(s[2]));
        }
        // None of the failing calls may have written to the image.
        assertArrayEquals(image, read("F.d88"));
        // Track 164 is one past the 164 slots, sector 0 is rejected because sectors count from 1,
        // track 50 is absent, track 37 has 16 sectors, and offset 256 is one past a 256-byte
        // sector.
        String[][] dump = {{"164", "1", "0", "1", "Out of range"}, {"0", "0", "0", "1", "Out of range"}, {"50", "1", "0", "1", "Track 50 not found"},
                           {"37", "17", "0", "1", "Sector 17 not found"}, {"37", "16", "256", "1", "SeekPointer beyond"}};
        for (String[] s : dump){
            assertFalse(d.dumpData("1", s[0], s[1], s[2], s[3], false));
            assertTrue(d.getErrMsg(), d.getErrMsg().contains(s[4]));
        }
        // The command line prints the error title and the message on consecutive lines.
        assertTrue(run("-x", "5", f.getPath()).contains("D88File Extract Error!!\nDisk Number out of range (1-2): 5"));
        //出力先が作れない: 行は残り getReturn() は ""
        Files.write(new File(tmp.getRoot(), "F_01").toPath(), new byte[1]);
        String str = run("-fx", "1", f.getPath());
        // All four files fail, so the count reads 0 of 4.
        assertTrue(str, str.contains("0 / 4 File Extracted"));
    }
}
