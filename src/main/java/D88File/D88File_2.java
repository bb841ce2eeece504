/*
 * Reads a D88 image file into memory, splits it into the disks it holds, and serves disk-level and
 * N88 DISK BASIC file-level operations on them. The constructor loads all bytes into mbytD88 and
 * records each disk's start offset in mlstDisk. Every other method addresses disks by 1-based
 * number through base(), and sectors through trackPos(), sectors() and sectorPos(). Each public
 * operation clears mstrErrMsg on entry and reports failure by setting it and returning an empty
 * result set or false. updateDisk writes the whole image back to its source path; extractions
 * write beside it under names from outBase(), and dumpData prints to standard output.
 */
package D88File;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*********************************/
/* d88edj D88 Image File (Disk and N88-DISK BASIC File)
/*********************************/
public class D88File_2 {
    private String  mstrD88FilePath = "";                //D88ファイルパス
    private String  mstrErrMsg      = "";                //エラーメッセージ
    private String  mstrEncoding    = "";                //BasicConv出力文字コード
    /**
     * Set only when the file was read and at least one disk header passed the size check; every
     * other constructor path leaves it false.
     */
    private boolean mblnValid       = false;
    /**
     * The whole image, replaced as one array by updateDisk after a successful write.
     */
    private byte[]  mbytD88         = new byte[0];       //D88ファイル全体
    /**
     * Disk n (1-based) starts at index n-1; the constructor caps the list at 64 entries.
     */
    private ArrayList<Integer> mlstDisk = new ArrayList<Integer>(); //各ディスク先頭位置

    //N88 DISK BASIC 配置 {システムTr,ディレクトリSc数,FAT Sc,クラスタSc数,クラスタ数,Tr当りクラスタ数}
    private static final int[][] N88LAYOUT = {{37,12,14, 8,160,2}   // 2D
                                             ,{80,12,14,16,160,1}   // 2DD
                                             ,{70,22,24,26,154,1}}; // 2HD
    /**
     * Row t lists, for the layout in N88LAYOUT row t, the clusters whose FAT byte must be 0xFE for
     * n88Type to accept the disk.
     */
    private static final int[][] N88SYSTEM = {{74,75},{80},{0,1,70}}; //FAT=0xFEのクラスタ

    //中間語 0x81-0xFE, 0xFF 0x81-0xA9, 0xFF 0xD0-0xE4 (_:未使用)
    private static final String[] TOKEN1 = ("END FOR NEXT DATA INPUT DIM READ LET GOTO RUN IF RESTORE GOSUB RETURN REM"
        + " STOP PRINT CLEAR LIST NEW ON WAIT DEF POKE CONT OUT LPRINT LLIST CONSOLE WIDTH ELSE"
        + " TRON TROFF SWAP ERASE EDIT ERROR RESUME DELETE AUTO RENUM DEFSTR DEFINT DEFSNG DEFDBL LINE WHILE"
        + " WEND CALL _ _ _ WRITE COMMON CHAIN OPTION RANDOMIZE DSKO$ OPEN FIELD GET PUT SET"
        + " CLOSE LOAD MERGE FILES NAME KILL LSET RSET SAVE LFILES MON COLOR CIRCLE COPY CLS PSET"
        + " PRESET PAINT TERM SCREEN BLOAD BSAVE LOCATE BEEP ROLL HELP _ KANJI TO THEN TAB( STEP"
        + " USR FN SPC( NOT ERL ERR STRING$ USING INSTR ' VARPTR ATTR$ DSKI$ SRQ OFF INKEY$"
        + " > = < + - * / ^ AND OR XOR EQV IMP MOD \\").split(" ");
    /**
     * Indexed by the second byte minus 0x81 after a 0xFF prefix, for second bytes 0x81–0xA9.
     */
    private static final String[] TOKEN2 = ("LEFT$ RIGHT$ MID$ SGN INT ABS SQR RND SIN LOG EXP COS TAN ATN FRE"
        + " INP POS LEN STR$ VAL ASC CHR$ PEEK SPACE$ OCT$ HEX$ LPOS CINT CSNG CDBL FIX CVI CVS CVD EOF LOC LOF"
        + " FPOS MKI$ MKS$ MKD$").split(" ");
    /**
     * Indexed by the second byte minus 0xD0 after a 0xFF prefix, for second bytes 0xD0–0xE4.
     */
    private static final String[] TOKEN3 = ("DSKF VIEW WINDOW POINT CSRLIN MAP SEARCH MOTOR PEN DATE$ COM KEY"
        + " TIME$ WBYTE RBYTE POLL ISET IEEE IRESET STATUS CMD").split(" ");
    //PC-8801 文字 0x80-0x9F, 0xE0-0xF7
    private static final String CHR80 = "▁▂▃▄▅▆▇█▏▎▍▌▋▊▉┼┴┬┤├▔─│▕┌┐└┘╭╮╰╯";
    /**
     * chr() indexes this table with the code minus 0xE0, and CHR80 with the code minus 0x80.
     */
    private static final String CHRE0 = "═╞╪╡◢◣◥◤♠♥♦♣●○╱╲╳円年月日時分秒";

    //コンストラクタ intMode 1:MS932 他:標準文字コード
    public D88File_2(String strD88FilePath, int intMode){
        mstrD88FilePath = strD88FilePath;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The writer is built only to read back a charset name: MS932 for mode 1, otherwise
            // the platform default. An unsupported name throws an IOException subclass, which the
            // catch below reports.
            mstrEncoding = (intMode == 1 ? new OutputStreamWriter(bos, "MS932") : new OutputStreamWriter(bos)).getEncoding();
            File f = new File(strD88FilePath);
            if (!f.isFile()){
                mstrErrMsg = "D88File not found: " + strD88FilePath;
                return;
            }
            mbytD88 = Files.readAllBytes(f.toPath());
            //ディスク分割(ヘッダのディスクサイズ)
            int intPos = 0;
            // Disks are stored back to back, each header giving its own total size at offset 0x1C.
            // The walk stops at the first size below 0x2B0 or past the end of the file, or after
            // 64 disks. Example: a 348848-byte disk followed by a second one gives starts 0 and
            // 348848.
            while (intPos + 0x2B0 <= mbytD88.length && mlstDisk.size() < 64){
                int intSize = le32(intPos + 0x1C);
                // le32 returns a negative int when bit 31 is set; such a size fails the 0x2B0 test
                // and also ends the walk.
                if (intSize < 0x2B0 || intSize > mbytD88.length - intPos) break;
                mlstDisk.add(intPos);
                intPos += intSize;
            }
            if (mlstDisk.isEmpty()){
                mstrErrMsg = "Not a D88 File (no valid disk header): " + strD88FilePath;
                return;
            }
            mblnValid = true;
        } catch (IOException e) {
            mstrErrMsg = "D88File read error: " + e;
        }
    }

    public String  getD88FilePath(){ return mstrD88FilePath; }
    public String  getErrMsg()     { return mstrErrMsg; }
    public boolean isValid()       { return mblnValid; }
    public String  getEncoding()   { return mstrEncoding; }

    //ディスク一覧
    public DiskResultSet listDisk(){
        mstrErrMsg = "";
        DiskResultSet drs = new DiskResultSet();
        for (int i = 1; i <= mlstDisk.size(); i++){
            // One row per disk in file order; the flag marks a write-protect byte holding 1, the
            // value that extractDisk and updateDisk rewrite to 0x10.
            addDiskRow(drs, i, (mbytD88[base(i) + 0x1A] == 1) ? 1 : 0, null);
        }
        return drs;
    }

    //ディスク抽出 → <F拡張子なし>_NN.d88
    public DiskResultSet extractDisk(String strDisk){
        mstrErrMsg = "";
        DiskResultSet drs = new DiskResultSet();
        // Accepts "0" for all disks, a range or a comma list.
        int[] lst = parseList(strDisk, mlstDisk.size(), "Disk");
        if (lst == null) return drs;
        String[] strFile = new String[lst.length];
        int[] intFlag = new int[lst.length];
        // Each selected disk is copied by its header size into <image name>_NN.d88 beside the
        // image. A write-protect value of 1 becomes 0x10 in the copy only and is reported with
        // flag 1.
        for (int i = 0; i < lst.length; i++){
            int intBase = base(lst[i]);
            byte[] bytDisk = new byte[le32(intBase + 0x1C)];
            System.arraycopy(mbytD88, intBase, bytDisk, 0, bytDisk.length);
            if (bytDisk[0x1A] == 1){     //WriteProtect 01 → 10
                bytDisk[0x1A] = 0x10;
                intFlag[i] = 1;
            }
            strFile[i] = outBase(lst[i]) + ".d88";
            // On a failed write a fresh empty DiskResultSet is returned, which resets
            // DiskResultSet.getMaxRows() to 0. Files already written stay on disk, and no rows are
            // added, since rows come only after every write succeeds.
            if (!write(new File(strFile[i]), bytDisk)) return new DiskResultSet();
        }
        for (int i = 0; i < lst.length; i++) addDiskRow(drs, lst[i], intFlag[i], strFile[i]);
        return drs;
    }

    //ディスク更新 intMode 0:WriteProtect Off 1:On 2:Rename
    public DiskResultSet updateDisk(String strDisk, int intMode, String strName){
        mstrErrMsg = "";
        DiskResultSet drs = new DiskResultSet();
        // Rename takes exactly one disk number; protect on and off accept the list forms of
        // parseList, such as "1-3".
        int[] lst = (intMode == 2) ? parseOne(strDisk, mlstDisk.size(), "Disk") : parseList(strDisk, mlstDisk.size(), "Disk");
        if (lst == null) return drs;
        byte[] bytName = null;
        if (intMode == 2){
            // The limit counts MS932 bytes, so 8 double-byte characters already fill the 16 bytes.
            bytName = strName.getBytes(Charset.forName("MS932"));
            if (bytName.length > 16){
                mstrErrMsg = "DiskName is longer than 16 Bytes: " + strName;
                return drs;
            }
        }
        // Changes go into a clone; mbytD88 is replaced only after the whole image is written back,
        // so a failed write leaves memory as it was.
        byte[] bytNew = mbytD88.clone();
        int[] intFlag = new int[lst.length];
        for (int i = 0; i < lst.length; i++){
            int intBase = base(lst[i]);
            if (intMode == 2){
                // Bytes 0–16 are overwritten with the name and zero fill; byte 16 is always 0
                // because the name is at most 16 bytes.
                for (int j = 0; j < 17; j++) bytNew[intBase + j] = (j < bytName.length) ? bytName[j] : 0;
                // A rename also turns a write-protect byte of 1 into 0x10 and flags it, as
                // extractDisk does.
                if (bytNew[intBase + 0x1A] == 1){
                    bytNew[intBase + 0x1A] = 0x10;
                    intFlag[i] = 1;
                }
            } else {
                // On writes 0x10 and off writes 0x00, whatever the previous value was.
                bytNew[intBase + 0x1A] = (byte)(intMode == 1 ? 0x10 : 0x00);
            }
        }
        if (!write(new File(mstrD88FilePath), bytNew)) return new DiskResultSet();
        mbytD88 = bytNew;
        for (int i = 0; i < lst.length; i++) addDiskRow(drs, lst[i], intFlag[i], null);
        return drs;
    }

    //データダンプ (Tr内 / blnFewTracks:次Trへ継続)
    public boolean dumpData(String strDisk, String strTr, String strSc, String strSP, String strDS, boolean blnFewTracks){
        mstrErrMsg = "";
        // Exactly one disk. The four numbers arrive as strings, and a parse failure is reported
        // with the parser's own message.
        int[] lst = parseOne(strDisk, mlstDisk.size(), "Disk");
        if (lst == null) return false;
        int intTr, intSc, intSP, intDS;
        try {
            intTr = Integer.parseInt(strTr);
            intSc = Integer.parseInt(strSc);
            intSP = Integer.parseInt(strSP);
            intDS = Integer.parseInt(strDS);
        } catch (NumberFormatException e) {
            mstrErrMsg = "Invalid Number: " + e.getMessage();
            return false;
        }
        if (intTr < 0 || intTr > 163 || intSc < 1 || intSc > 26 || intSP < 0 || intDS < 1){
            mstrErrMsg = "Out of range: 0<=Tr<=163, 1<=Sc<=26, SP>=0, DS>=1";
            return false;
        }
        // Both the start track and the start sector must exist before any data is gathered.
        if (trackPos(lst[0], intTr) < 0){
            mstrErrMsg = "Track " + intTr + " not found";
            return false;
        }
        if (sectorPos(lst[0], intTr, intSc) < 0){
            mstrErrMsg = "Sector " + intSc + " not found in Track " + intTr;
            return false;
        }
        //Sc以降のセクタをR順に連結
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Collects sector data until at least SP+DS bytes are gathered. With blnFewTracks the walk
        // goes on up to track 163, taking each later track from R=0; otherwise only the start
        // track is read. A missing track adds nothing, because sectors() then returns all -1.
        for (int t = intTr; t <= (blnFewTracks ? 163 : intTr) && bos.size() < intSP + intDS; t++){
            int[] intPos = sectors(lst[0], t);
            for (int r = (t == intTr ? intSc : 0); r <= 255; r++){
                // Sectors are taken by ascending R, not in stored order; data starts 16 bytes
                // after the sector header, and its length is the 16-bit field at +14.
                if (intPos[r] >= 0) bos.write(mbytD88, intPos[r] + 16, le16(intPos[r] + 14));
            }
        }
        byte[] b = bos.toByteArray();
        // SP is an offset into the gathered bytes; a DS that runs past the end is cut at intEnd
        // instead of failing.
        if (intSP >= b.length){
            mstrErrMsg = "SeekPointer beyond the data (" + b.length + " Bytes)";
            return false;
        }
        int intEnd = Math.min(b.length, intSP + intDS);
        // Each line shows 16 bytes: a 6-digit hex offset, hex pairs padded with blanks past
        // intEnd, and an ASCII column where bytes outside 0x20–0x7E print as '.'. Example:
        // SP=0x20, DS=20 prints a line at 000020 with 16 bytes and one at 000030 with 4.
        for (int p = intSP; p < intEnd; p += 16){
            StringBuffer sbHex = new StringBuffer(String.format("%06X ", p));
            StringBuffer sbChr = new StringBuffer(" ");
            for (int i = p; i < p + 16; i++){
                if (i < intEnd){
                    int c = b[i] & 0xFF;
                    sbHex.append(String.format(" %02X", c));
                    sbChr.append((c >= 0x20 && c < 0x7F) ? (char)c : '.');
                } else {
                    sbHex.append("   ");
                }
            }
            System.out.println(sbHex.append(sbChr).toString());
        }
        return true;
    }

    //ファイル一覧
    public FileResultSet listFile(int intDisk){
        return listFile(String.valueOf(intDisk));
    }
    public FileResultSet listFile(String strDisk){
        return file(strDisk, null, false);
    }

    //ファイル抽出 → <F拡張子なし>_NN/NAME.EXT
    public FileResultSet extractFile(int intDisk, String strFile, boolean blnCut4){
        return extractFile(String.valueOf(intDisk), strFile, blnCut4);
    }
    public FileResultSet extractFile(String strDisk, String strFile, boolean blnCut4){
        return file(strDisk, strFile, blnCut4);
    }

    //ファイル一覧・抽出共通 (strFile=null:一覧)
    private FileResultSet file(String strDisk, String strFile, boolean blnCut4){
        mstrErrMsg = "";
        FileResultSet frs = new FileResultSet();
        // Listing and extraction both need one disk that n88Type recognises; its layout row lay
        // then drives every directory, FAT and cluster address below.
        int[] lst = parseOne(strDisk, mlstDisk.size(), "Disk");
        if (lst == null) return frs;
        int n = lst[0];
        int intType = n88Type(n);
        if (intType < 0){
            mstrErrMsg = "Disk " + n + " is UnRecognized (not N88 DISK BASIC)";
            return frs;
        }
        int[] lay = N88LAYOUT[intType];
        //ディレクトリ読込(0x00:削除 0xFF:終端)
        ArrayList<Integer> lstEntry = new ArrayList<Integer>();
        // Entries are 16 bytes, read from sectors 1..lay[1] of system track lay[0]. A first byte
        // of 0xFF ends the whole scan, and 0 skips a deleted entry. File numbers are 1-based
        // positions among the live entries.
        scan:
        for (int s = 1; s <= lay[1]; s++){
            int p = sectorPos(n, lay[0], s);
            if (p < 0) break;
            for (int e = p + 16; e + 16 <= p + 16 + le16(p + 14); e += 16){
                if ((mbytD88[e] & 0xFF) == 0xFF) break scan;
                if (mbytD88[e] != 0) lstEntry.add(e);
            }
        }
        if (lstEntry.isEmpty()){
            mstrErrMsg = "No File in Disk " + n;
            return frs;
        }
        // Listing selects every entry through "0"; extraction checks the caller's numbers against
        // the count of live entries.
        int[] sel = (strFile == null) ? parseList("0", lstEntry.size(), "File") : parseList(strFile, lstEntry.size(), "File");
        if (sel == null) return frs;
        File dir = new File(outBase(n));
        // The output directory is created only for extraction, but listing still reports its name
        // in each row.
        if (strFile != null) dir.mkdirs();
        // n88Type has already required the FAT sector to exist, so sectorPos is not -1 here and
        // intFat points at the first FAT byte.
        int intFat = sectorPos(n, lay[0], lay[2]) + 16;
        for (int i = 0; i < sel.length; i++){
            int e = lstEntry.get(sel[i] - 1);
            // Entry fields as read here: name at 0–5, extension at 6–8, attribute at 9, first
            // cluster at 10.
            int intAttr = mbytD88[e + 9] & 0xFF;
            int sc = mbytD88[e + 10] & 0xFF;                   //開始クラスタ
            int c = sc;
            String strName = new String(mbytD88, e, 6, Charset.forName("MS932")).trim();
            String strExt  = new String(mbytD88, e + 6, 3, Charset.forName("MS932")).trim();
            if (!strExt.equals("")) strName = strName + "." + strExt;
            //FATチェーン読込
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // FAT byte c holds the next cluster. A value of 0xC1 or more marks the last cluster
            // and gives its used sector count as the value minus 0xC0, capped at one cluster. The
            // k bound and c < lay[4] stop a looping or out-of-range chain.
            for (int k = 0; k < lay[4] && c < lay[4]; k++){
                int intNext = mbytD88[intFat + c] & 0xFF;
                int intSc = (intNext >= 0xC1) ? Math.min(intNext - 0xC0, lay[3]) : lay[3];
                for (int s = 0; s < intSc; s++){
                    // Cluster c maps to track index c / lay[5] and sectors from (c % lay[5]) *
                    // lay[3] + 1. Example for 2D: cluster 5 gives track 2 and sectors 9–16; a
                    // last-cluster byte 0xC3 reads only sectors 9–11.
                    int p = sectorPos(n, c / lay[5], (c % lay[5]) * lay[3] + 1 + s);
                    if (p >= 0) bos.write(mbytD88, p + 16, le16(p + 14));
                }
                if (intNext >= 0xC1) break;
                c = intNext;
            }
            byte[] b = bos.toByteArray();
            // Bit 0x80 wins over bit 0x01. For BIN data the first two little-endian words are read
            // as start and end addresses.
            String strType = (intAttr & 0x80) != 0 ? "BAS" : (intAttr & 0x01) != 0 ? "BIN" : "ASC";
            String strSAddr = null, strEAddr = null;
            if (strType.equals("BIN") && b.length >= 4){
                strSAddr = String.format("%04X", le16(b, 0));
                strEAddr = String.format("%04X", le16(b, 2));
            }
            String strReturn = "";
            if (strFile != null){
                File out = new File(dir, strName);
                if (blnCut4 && strSAddr != null){             //BIN:4Byteヘッダ除去,開始～終了アドレス
                    // Cut mode keeps end minus start plus 1 bytes after the 4-byte header, falling
                    // back to the rest of the data when that count is negative or too long.
                    // Example: start 0xC000 and end 0xC0FF keep 256 bytes.
                    int intLen = le16(b, 2) - le16(b, 0) + 1;
                    if (intLen < 0 || intLen > b.length - 4) intLen = b.length - 4;
                    byte[] bytBody = new byte[intLen];
                    System.arraycopy(b, 4, bytBody, 0, intLen);
                    b = bytBody;
                } else if (blnCut4 && (intAttr & 0xA0) == 0x80){  //中間語BASIC → テキスト
                    try {
                        b = basicConv(b).getBytes(mstrEncoding);
                    } catch (IOException ex) {
                        b = null;
                    }
                }
                // strReturn stays empty when nothing was written, which is how a row shows a
                // failed extraction.
                if (b != null && write(out, b)) strReturn = out.getPath();
            }
            // The size column is the raw chain length even when the written file was cut or
            // converted; track and sector are those of the first cluster.
            frs.addRow(sel[i], strName, dir.getName(), strType, bos.size(), strSAddr, strEAddr,
                       sc / lay[5], (sc % lay[5]) * lay[3] + 1, strReturn);
        }
        return frs;
    }

    //中間語BASIC → テキスト (先頭0x00付きも可)
    private String basicConv(byte[] b){
        // Tries a checked listing from offset 0, then from offset 1 when the data begins with
        // 0x00. Only if both fail does it return an unchecked listing, which stops at the end of
        // the data instead of rejecting it.
        String str = basicList(b, 0, true);
        if (str == null && b.length > 0 && b[0] == 0) str = basicList(b, 1, true);
        return (str == null) ? basicList(b, 0, false) : str;
    }

    //行リンク整合チェック(blnCheck)付き LIST
    private String basicList(byte[] b, int p, boolean blnCheck){
        StringBuffer sb = new StringBuffer();
        int intBase = -1;    //リンク - 次行位置 (一定)
        int intLast = -1;    //前行番号
        // Each line is a 2-byte link, a 2-byte line number, token bytes and a 0 terminator; a link
        // of 0 ends the program.
        while (p + 4 <= b.length){
            int intLink = le16(b, p);
            if (intLink == 0) return sb.toString();
            int intLine = le16(b, p + 2);
            // In checked mode, line numbers must strictly increase.
            if (blnCheck && intLine <= intLast) return null;
            intLast = intLine;
            sb.append(intLine).append(' ');
            p += 4;
            boolean blnQuote = false;
            int intMode = 0;                                   //0:通常 2:REM以降 3:DATA
            while (p < b.length && b[p] != 0){
                int c = b[p] & 0xFF;
                // Lookahead bytes read as 0 past the end, so patterns near the end never index
                // outside b.
                int c1 = (p + 1 < b.length) ? b[p + 1] & 0xFF : 0;
                int c2 = (p + 2 < b.length) ? b[p + 2] & 0xFF : 0;
                p++;
                // The quote toggles before the tests below, so both quotes and everything between
                // them are copied raw.
                if (c == '"') blnQuote = !blnQuote;
                // An unquoted colon ends DATA text, so tokens after it decode again.
                if (c == ':' && !blnQuote && intMode == 3) intMode = 0;  //DATA終了
                if (c == '"' || blnQuote || intMode >= 2){
                    sb.append(chr(c));
                } else if (c == ':' && c1 == 0x9F){                //ELSE前の:
                } else if (c == ':' && c1 == 0x8F && c2 == 0xE9){  //:REM' → '
                    // In TOKEN1, 0x8F is REM and 0xE9 is ', so a stored :REM' prints as one
                    // apostrophe; the two token bytes are skipped and the rest of the line is raw.
                    // A colon before 0x9F (ELSE) is dropped by the empty branch above.
                    sb.append('\'');
                    p += 2;
                    intMode = 2;
                } else if (c >= 0x81 && c <= 0xFE && !TOKEN1[c - 0x81].equals("_")){
                    // Entries marked _ fall through to chr(); REM and ' switch to raw mode, and
                    // DATA (0x84) switches to DATA mode.
                    sb.append(TOKEN1[c - 0x81]);
                    if (c == 0x8F || c == 0xE9) intMode = 2;
                    if (c == 0x84) intMode = 3;
                } else if (c == 0xFF && c1 >= 0x81 && c1 <= 0xA9){
                    sb.append(TOKEN2[c1 - 0x81]);
                    p++;
                } else if (c == 0xFF && c1 >= 0xD0 && c1 <= 0xE4){
                    sb.append(TOKEN3[c1 - 0xD0]);
                    p++;
                } else if ((c >= 0x0B && c <= 0x0E || c == 0x1C) && p + 2 <= b.length){
                    // The operand is a little-endian word: 0x0B prints as &O octal, 0x0C as &H
                    // hex, 0x0E and 0x1C as decimal. Example: 0C FF 00 prints &HFF.
                    int v = le16(b, p);
                    p += 2;
                    if (c == 0x0B) sb.append("&O").append(Integer.toOctalString(v));
                    if (c == 0x0C) sb.append("&H").append(Integer.toHexString(v).toUpperCase());
                    if (c == 0x0E || c == 0x1C) sb.append(v);  //0x0D(行ポインタ)は出力なし
                } else if (c == 0x0F && p < b.length){
                    // 0x0F carries one byte value; 0x11–0x1B stand for 0–10 directly.
                    sb.append(b[p++] & 0xFF);
                } else if (c >= 0x11 && c <= 0x1B){
                    sb.append(c - 0x11);
                } else if ((c == 0x1D || c == 0x1F) && p + (c == 0x1D ? 4 : 8) <= b.length){
                    // 0x1D is followed by a 4-byte MBF value and 0x1F by an 8-byte one.
                    sb.append(mbf(b, p, c == 0x1D ? 4 : 8));
                    p += (c == 0x1D ? 4 : 8);
                } else {
                    sb.append(chr(c));
                }
            }
            // Skips the 0 terminator, so p is the start of the next line.
            p++;
            sb.append("\r\n");
            // The first line fixes the gap between a link and its real next-line offset, and every
            // later line must match it. Example: link 0x8011 with the next line at offset 0x10
            // fixes 0x8001, so a later line whose next line starts at 0x20 needs link 0x8021.
            if (blnCheck && intBase == -1) intBase = intLink - p;
            if (blnCheck && intLink - p != intBase) return null;
        }
        // Running out of data without a zero link fails a checked listing; an unchecked one
        // returns what it has.
        return blnCheck ? null : sb.toString();
    }

    //MBF 単精度(4)/倍精度(8) → 文字列
    private static String mbf(byte[] b, int p, int intLen){
        boolean blnSingle = (intLen == 4);
        // The last byte is the exponent, and 0 means zero. Bit 7 of the byte before it is the
        // sign, replaced here by the implied leading 1 of the mantissa.
        int e = b[p + intLen - 1] & 0xFF;
        if (e == 0) return blnSingle ? "0!" : "0#";
        long m = (b[p + intLen - 2] & 0xFF) | 0x80;
        // Lower bytes are added below it, lowest address least significant, giving a 24-bit
        // (single) or 56-bit (double) integer mantissa.
        for (int i = intLen - 3; i >= 0; i--) m = (m << 8) | (b[p + i] & 0xFF);
        BigDecimal v = new BigDecimal(m);
        // Value = m × 2^(e − 152) for single or m × 2^(e − 184) for double. Example: 00 00 00 81
        // gives m = 0x800000 and k = −23, so the value is 1, printed as 1!.
        int k = e - (blnSingle ? 152 : 184);
        BigDecimal two = new BigDecimal(BigInteger.valueOf(2).pow(Math.abs(k)));
        // Dividing by a power of two always terminates, so BigDecimal.divide needs no rounding
        // mode here.
        v = (k >= 0) ? v.multiply(two) : v.divide(two);
        int intDigits = blnSingle ? 7 : 16;
        v = v.round(new MathContext(intDigits)).stripTrailingZeros();
        // intExp is the decimal exponent of the first significant digit after rounding to 7 or 16
        // digits.
        int intExp = v.precision() - v.scale() - 1;
        String str;
        // The plain form is used while the integer part has fewer digits than the precision and a
        // fraction fits within that many digits. Otherwise the result is mantissa, E or D and a
        // signed two-digit exponent: 15000000000 single prints 1.5E+10.
        if (intExp < intDigits && (intExp >= 0 || v.precision() - intExp - 1 <= intDigits)){
            str = v.toPlainString();
            // A leading 0 is dropped, so 0.5 prints as .5; singles get ! only when no point is
            // shown, while doubles always get #.
            if (str.startsWith("0.")) str = str.substring(1);
            if (!blnSingle) str = str + "#";
            else if (str.indexOf('.') < 0) str = str + "!";
        } else {
            String d = v.unscaledValue().toString();
            str = d.substring(0, 1) + (d.length() > 1 ? "." + d.substring(1) : "") + (blnSingle ? "E" : "D")
                + (intExp < 0 ? "-" : "+") + new DecimalFormat("00").format(Math.abs(intExp));
        }
        return ((b[p + intLen - 2] & 0x80) != 0 ? "-" : "") + str;
    }

    //PC-8801 文字コード → 文字
    private static char chr(int c){
        // Below 0x80 is ASCII, and 0x80–0x9F and 0xE0–0xF7 come from the tables. 0xA1–0xDF add
        // 0xFEC0 (0xA1 → U+FF61), landing in Unicode halfwidth katakana. 0xA0 and 0xF8–0xFF become
        // a space.
        if (c < 0x80) return (char)c;
        if (c < 0xA0) return CHR80.charAt(c - 0x80);
        if (c >= 0xA1 && c <= 0xDF) return (char)(c + 0xFEC0);
        if (c >= 0xE0 && c <= 0xF7) return CHRE0.charAt(c - 0xE0);
        return ' ';
    }

    //N88 DISK BASIC 判定 0:2D 1:2DD 2:2HD -1:UnRecognized
    private int n88Type(int n){
        int intMedia = mbytD88[base(n) + 0x1B] & 0xFF;
        // Media byte 0x1B picks the layout: 0x00 2D, 0x10 2DD, 0x20 2HD. The disk is accepted only
        // if that layout's FAT sector exists, holds at least one byte per cluster, and marks every
        // cluster listed in N88SYSTEM with 0xFE.
        int t = (intMedia == 0x00) ? 0 : (intMedia == 0x10) ? 1 : (intMedia == 0x20) ? 2 : -1;
        if (t < 0) return -1;
        int p = sectorPos(n, N88LAYOUT[t][0], N88LAYOUT[t][2]);
        if (p < 0 || le16(p + 14) < N88LAYOUT[t][4]) return -1;
        for (int c : N88SYSTEM[t]){
            if ((mbytD88[p + 16 + c] & 0xFF) != 0xFE) return -1;
        }
        return t;
    }

    //ディスク行追加
    private void addDiskRow(DiskResultSet drs, int n, int intFlag, String strFile){
        int intBase = base(n);
        int intLen = 0;
        while (intLen < 16 && mbytD88[intBase + intLen] != 0) intLen++;
        String strName = new String(mbytD88, intBase, intLen, Charset.forName("MS932"));
        // Passes the raw write-protect and media bytes; DiskResultSet turns them into text.
        drs.addRow(n, strName, mbytD88[intBase + 0x1A] & 0xFF, intFlag, mbytD88[intBase + 0x1B] & 0xFF,
                   n88Type(n) >= 0 ? 1 : 0, le32(intBase + 0x1C), strFile);
    }

    //番号リスト解析 "0"(全て) "N1-N2" "N1,N2,.."
    private int[] parseList(String str, int intMax, String strWhat){
        ArrayList<Integer> lst = new ArrayList<Integer>();
        try {
            int intDash = str.indexOf('-');
            // Forms: "0" for all of 1..intMax, "a-z" for a range, otherwise a comma list. A
            // leading '-' is not a range, so "-2" parses as −2 and fails the range check.
            if (str.equals("0")){
                for (int i = 1; i <= intMax; i++) lst.add(i);
            } else if (intDash > 0){
                int a = Integer.parseInt(str.substring(0, intDash).trim());
                int z = Integer.parseInt(str.substring(intDash + 1).trim());
                // A reversed range adds 0 so that the range check below rejects it.
                if (z < a) lst.add(0);
                for (int i = a; i <= z; i++) lst.add(i);
            } else {
                for (String s : str.split(",")) lst.add(Integer.parseInt(s.trim()));
            }
        } catch (NumberFormatException e) {
            mstrErrMsg = "Invalid " + strWhat + " Number: " + str;
            return null;
        }
        int[] a = new int[lst.size()];
        for (int i = 0; i < a.length; i++){
            a[i] = lst.get(i);
            // Every number must lie in 1..intMax; "0" with intMax 0 yields an empty array and no
            // error.
            if (a[i] < 1 || a[i] > intMax){
                mstrErrMsg = strWhat + " Number out of range (1-" + intMax + "): " + str;
                return null;
            }
        }
        return a;
    }

    //単一番号解析
    private int[] parseOne(String str, int intMax, String strWhat){
        // Rejects any range, list or "0", so only a single number reaches parseList.
        if (str.indexOf('-') >= 0 || str.indexOf(',') >= 0 || str.trim().equals("0")){
            mstrErrMsg = "Invalid " + strWhat + " Number (one number): " + str;
            return null;
        }
        return parseList(str, intMax, strWhat);
    }

    //ディスクn先頭位置
    private int base(int n){ return mlstDisk.get(n - 1); }

    //出力先 <F拡張子なし>_NN
    private String outBase(int n){
        File f = new File(mstrD88FilePath);
        String strName = f.getName();
        int intDot = strName.lastIndexOf('.');
        if (intDot > 0) strName = strName.substring(0, intDot);
        // Example: /data/game.d88 with disk 3 gives /data/game_03. A name whose only dot is its
        // first character keeps the dot.
        return new File(f.getAbsoluteFile().getParentFile(), strName + "_" + new DecimalFormat("00").format(n)).getPath();
    }

    //トラック位置(無し:-1)
    private int trackPos(int n, int t){
        int intBase = base(n);
        // Track offsets are 4-byte entries from header offset 0x20, relative to the disk start. A
        // value below 0x20, such as 0, or one reaching past the disk size means no track.
        int intOff = le32(intBase + 0x20 + t * 4);
        if (intOff < 0x20 || intOff + 16 > le32(intBase + 0x1C)) return -1;
        return intBase + intOff;
    }

    //セクタ位置 R=r (無し:-1)
    private int sectorPos(int n, int t, int r){
        return sectors(n, t)[r];
    }

    //トラック内セクタ位置 R順 (無し:-1, 同一Rは先頭)
    private int[] sectors(int n, int t){
        // Slot r holds the header position of the first sector with R=r; 256 slots cover every
        // byte value.
        int[] intPos = new int[256];
        java.util.Arrays.fill(intPos, -1);
        int p = trackPos(n, t);
        if (p < 0) return intPos;
        int intEnd = base(n) + le32(base(n) + 0x1C);
        // The sector count comes from the first sector header and is used for the whole track, but
        // the walk still stops at the disk end.
        int intCount = le16(p + 4);
        for (int i = 0; i < intCount && p + 16 <= intEnd; i++){
            int intSize = le16(p + 14);
            int r = mbytD88[p + 2] & 0xFF;
            // A sector whose data would cross the disk end is not recorded but still advances p.
            if (intPos[r] < 0 && p + 16 + intSize <= intEnd) intPos[r] = p;
            p += 16 + intSize;
        }
        return intPos;
    }

    //ファイル書込み
    private boolean write(File f, byte[] b){
        try {
            // Overwrites an existing file, and the stream is closed even when the write throws.
            // Any IOException becomes mstrErrMsg and a false return.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(b);
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            mstrErrMsg = "Write error: " + e.getMessage();
            return false;
        }
    }

    private int le16(int p){ return le16(mbytD88, p); }
    /**
     * A set top bit gives a negative int, which the constructor's size check and trackPos both
     * reject.
     */
    private int le32(int p){ return le16(mbytD88, p) | (le16(mbytD88, p + 2) << 16); }
    private static int le16(byte[] b, int p){ return (b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8); }
}
