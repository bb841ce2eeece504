/*
 * Holds file rows from D88File_2's listing and extraction, each kept as a short console line, a
 * longer line that adds addresses, track and sector, and the written path. As in DiskResultSet,
 * the static row count follows the most recently built instance.
 */
package D88File;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/*********************************/
/* d88edj File ResultSet (listFile,extractFile)
/*********************************/
public class FileResultSet {
    private static int mintMaxRows = 0;                  //最新ResultSetの行数
    private ArrayList<String[]> mrows = new ArrayList<String[]>();
    private int mintRow = 0;                             //カーソル(0=先頭行の前)

    FileResultSet(){
        mintMaxRows = 0;
    }

    //行追加(SAddr,EAddrはBIN以外null)
    void addRow(int intFileNumber, String strFileName, String strDirName, String strType, int intSize,
                String strSAddr, String strEAddr, int intTrack, int intSector, String strReturn){
        NumberFormat fmSize = new DecimalFormat("##,###,##0");
        String strNo   = new StringBuffer("[").append(new DecimalFormat("000").format(intFileNumber)).append("]").toString();
        String strSize = fmSize.format(intSize);
        StringBuffer sb = new StringBuffer(DiskResultSet.pad(strNo, 6));
        sb.append(DiskResultSet.pad(strFileName, 31)).append("  ");
        sb.append(DiskResultSet.pad(strDirName, 15)).append("  ").append(strType).append("   ");
        sb.append(DiskResultSet.pad("", 10 - strSize.length())).append(strSize);
        // The console form ends at the size column, and the GUI form goes on in the same buffer.
        String strCui = sb.toString();
        sb.append("     ").append(DiskResultSet.pad(strSAddr == null ? "" : strSAddr, 6));
        sb.append(DiskResultSet.pad(strEAddr == null ? "" : strEAddr, 6));
        sb.append(DiskResultSet.pad("", 5 - String.valueOf(intTrack).length())).append(intTrack).append("  ");
        sb.append(DiskResultSet.pad("", 6 - String.valueOf(intSector).length())).append(intSector);
        mrows.add(new String[]{strCui, sb.toString(), strReturn});
        mintMaxRows = mrows.size();
    }

    public static int getMaxRows(){ return mintMaxRows; }

    /**
     * The cursor starts before the first row and keeps moving past the end; there is no
     * absolute().
     */
    public boolean next(){
        mintRow++;
        return mintRow <= mrows.size();
    }

    public String getLineCui(){ return mrows.get(mintRow - 1)[0]; }
    public String getLineGui(){ return mrows.get(mintRow - 1)[1]; }
    public String getReturn() { return mrows.get(mintRow - 1)[2]; }
}
