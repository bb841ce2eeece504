/*
 * Holds formatted disk rows built by D88File_2 and lets callers walk them with a 1-based cursor.
 * The static row count is reset whenever any instance is constructed and is updated on each
 * addRow, so getMaxRows() reports the size of the most recently built set. D88File_2 returns a
 * fresh empty instance on failure, which drops the count to 0.
 */
package D88File;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/*********************************/
/* d88edj Disk ResultSet (listDisk,extractDisk,updateDisk)
/*********************************/
public class DiskResultSet {
    private static int mintMaxRows = 0;                  //最新ResultSetの行数
    private ArrayList<Object[]> mrows = new ArrayList<Object[]>();
    private int mintRow = 0;                             //カーソル(0=先頭行の前)

    DiskResultSet(){
        mintMaxRows = 0;
    }

    //行追加(WriteProtect値はヘッダの生値)
    void addRow(int intDiskNumber, String strDiskName, int intWp, int intWpFlag, int intDiskType,
                int intDiskFormat, int intDiskSize, String strFile){
        NumberFormat fmNo   = new DecimalFormat("00");
        NumberFormat fmSize = new DecimalFormat("##,###,##0");
        StringBuffer sb = new StringBuffer("[").append(fmNo.format(intDiskNumber)).append("]  ");
        sb.append(pad(strDiskName, 16)).append("  ");
        // Any nonzero raw byte shows ON, and * appears when intWpFlag is 1.
        sb.append(pad((intWp == 0 ? "OFF" : "ON") + (intWpFlag == 1 ? "*" : ""), 4)).append("  ");
        // Type codes are the raw media byte: 0x00, 0x10 and 0x20.
        switch (intDiskType){
            case 0:  sb.append(" 2D  "); break;
            case 16: sb.append("2DD  "); break;
            case 32: sb.append("2HD  "); break;
            default: sb.append("Err  "); break;
        }
        sb.append("  ").append(intDiskFormat == 1 ? "N88 DISK BASIC " : "               ").append("  ");
        String strSize = fmSize.format(intDiskSize);
        // The size is right-aligned in 10 columns; pad() with a length at or below zero adds
        // nothing.
        sb.append(pad("", 10 - strSize.length())).append(strSize).append(" Byte");
        if (strFile != null) sb.append("  ").append(strFile);
        mrows.add(new Object[]{Integer.valueOf(intDiskNumber), strDiskName, Integer.valueOf(intWpFlag),
                  Integer.valueOf(intDiskType), Integer.valueOf(intDiskFormat), Integer.valueOf(intDiskSize), sb.toString()});
        mintMaxRows = mrows.size();
    }

    static String pad(String str, int intLen){
        StringBuffer sb = new StringBuffer(str);
        while (sb.length() < intLen) sb.append(" ");
        return sb.toString();
    }

    public static int getMaxRows(){ return mintMaxRows; }

    public boolean next(){ return absolute(mintRow + 1); }

    /**
     * Sets the cursor even when the row is out of range, so a later getter then throws.
     */
    public boolean absolute(int intRow){
        mintRow = intRow;
        return intRow >= 1 && intRow <= mrows.size();
    }

    private Object col(int intCol){ return mrows.get(mintRow - 1)[intCol]; }

    public int    getDiskNumber(){ return ((Integer)col(0)).intValue(); }
    public String getDiskName()  { return (String)col(1); }
    public int    getWpFlag()    { return ((Integer)col(2)).intValue(); }
    public int    getDiskType()  { return ((Integer)col(3)).intValue(); }
    public int    getDiskFormat(){ return ((Integer)col(4)).intValue(); }
    public int    getDiskSize()  { return ((Integer)col(5)).intValue(); }
    public String getLine()      { return (String)col(6); }
}
