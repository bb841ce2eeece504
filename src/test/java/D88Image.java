/*
 * Builds D88 disk images in memory for the tests. n88 lays out an N88 DISK BASIC track set
 * (directory, FAT and file clusters) as a 164-slot array of 256-byte sectors. basic produces the
 * tokenized program bytes stored in such files. disk wraps a track array into a 0x2B0-byte header
 * followed by each present track's sectors, so callers nest them as disk(..., n88(...,
 * basic(...))). put writes every multi-byte field least significant byte first.
 */
import java.io.ByteArrayOutputStream;

/* Test helper: builds small D88 images (absent tracks are left out) */
public class D88Image {
    //ディスク: tracks[t] = セクタデータ(R=1..) or null
    static byte[] disk(String strName, int intWp, int intMedia, byte[][][] tracks){
        // Track data accumulates here, so bos.size() before each track is that track's offset past
        // the header; null tracks keep offset 0 in the table.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] hdr = new byte[0x2B0];
        System.arraycopy(strName.getBytes(), 0, hdr, 0, strName.length());
        hdr[0x1A] = (byte)intWp;
        hdr[0x1B] = (byte)intMedia;
        for (int t = 0; t < tracks.length; t++){
            if (tracks[t] == null) continue;
            put(hdr, 0x20 + t * 4, 0x2B0 + bos.size(), 4);
            // Each sector is 16 header bytes plus 256 data bytes, so a 16-sector track takes 16 *
            // 272 = 4352 bytes.
            for (int r = tracks[t].length; r >= 1; r--){     //R逆順で格納
                // Cylinder t/2, head t%2, R, N=1 and the track's sector count; bytes 14-15 are 00
                // 01, which read little-endian give the 256-byte data size written next.
                byte[] sh = {(byte)(t / 2), (byte)(t % 2), (byte)r, 1, (byte)tracks[t].length, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
                bos.write(sh, 0, 16);
                // Every sector array must hold at least 256 bytes, as sector() provides.
                bos.write(tracks[t][r - 1], 0, 256);
            }
        }
        // Offset 0x1C receives the length of the whole image.
        put(hdr, 0x1C, 0x2B0 + bos.size(), 4);
        byte[] b = new byte[0x2B0 + bos.size()];
        System.arraycopy(hdr, 0, b, 0, 0x2B0);
        System.arraycopy(bos.toByteArray(), 0, b, 0x2B0, bos.size());
        return b;
    }

    //N88 DISK BASIC ディスクのトラック群 (lay: {システムTr,FAT Sc,クラスタSc数,Tr当りクラスタ数,Tr当りSc数}, files: {名前9桁,属性,データ})
    static byte[][][] n88(int[] lay, int[] intSystem, Object[][] files){
        byte[][][] tracks = new byte[164][][];
        byte[] fat = sector(0xFF);
        for (int c : intSystem) fat[c] = (byte)0xFE;
        // Files take consecutive clusters from 0, or from 2 when the first reserved cluster is 0,
        // as in the 2HD layout {0, 1, 70}.
        int c = (intSystem[0] == 0) ? 2 : 0;
        track(tracks, lay[0], lay[4]);
        for (int i = 0; i < files.length; i++){
            byte[] e = new byte[16];
            System.arraycopy(((String)files[i][0]).getBytes(), 0, e, 0, 9);
            e[9] = (byte)((Integer)files[i][1]).intValue();
            e[10] = (byte)c;
            // Entry i lands in directory sector i/16 of the system track at 16 bytes per entry;
            // unused slots keep the 0xFF fill.
            System.arraycopy(e, 0, tracks[lay[0]][i / 16], (i % 16) * 16, 16);
            byte[] b = (byte[])files[i][2];
            // Each pass fills one cluster and c advances after it, so a zero-length file points at
            // c without taking it or writing a FAT entry.
            for (int p = 0; p < b.length; c++){
                int t = c / lay[3];
                if (tracks[t] == null) track(tracks, t, lay[4]);
                int s;
                for (s = 0; s < lay[2] && p < b.length; s++, p += 256){
                    // Cluster c starts at sector (c % lay[3]) * lay[2] of track c / lay[3]; a
                    // short last chunk leaves the rest of its sector at 0xFF.
                    System.arraycopy(b, p, tracks[t][(c % lay[3]) * lay[2] + s], 0, Math.min(256, b.length - p));
                }
                // Chains to the next cluster, or ends with 0xC0 plus the sectors used: with L2D a
                // 2100-byte file fills cluster 0 (2048 bytes, FAT 01) and one sector of cluster 1
                // (FAT C1).
                fat[c] = (byte)(p < b.length ? c + 1 : 0xC0 + s);
            }
        }
        // lay[1] is a 1-based sector number, and the FAT is stored last so it holds every chain
        // written above.
        tracks[lay[0]][lay[1] - 1] = fat;
        return tracks;
    }

    //中間語BASIC (行番号,本体hex) リンクは 0x8021 起点
    static byte[] basic(boolean blnLead, Object... lines){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (blnLead) bos.write(0);
        // intStart keeps the optional leading zero byte out of the link addresses.
        int intStart = bos.size();
        for (int i = 0; i < lines.length; i += 2){
            byte[] body = hex((String)lines[i + 1]);
            byte[] b = new byte[5 + body.length];
            // The link is the address of the next line counted from 0x8021: the first PROG line
            // has an 18-byte body, so b is 23 bytes and the link is 0x8038 (bytes 38 80).
            put(b, 0, 0x8021 + bos.size() - intStart + b.length, 2);
            put(b, 2, ((Integer)lines[i]).intValue(), 2);
            // The last byte of b stays 0 and ends the line.
            System.arraycopy(body, 0, b, 4, body.length);
            bos.write(b, 0, b.length);
        }
        // Two zero bytes form the final null link.
        bos.write(0);
        bos.write(0);
        return bos.toByteArray();
    }

    static byte[] hex(String str){
        String[] s = str.trim().split(" +");
        byte[] b = new byte[s.length];
        for (int i = 0; i < s.length; i++) b[i] = (byte)Integer.parseInt(s[i], 16);
        return b;
    }

    private static void track(byte[][][] tracks, int t, int intSectors){
        tracks[t] = new byte[intSectors][];
        for (int r = 0; r < intSectors; r++) tracks[t][r] = sector(0xFF);
    }

    private static byte[] sector(int v){
        byte[] b = new byte[256];
        java.util.Arrays.fill(b, (byte)v);
        return b;
    }

    private static void put(byte[] b, int p, int v, int intLen){
        // Example: v = 0x2B0 with intLen 4 gives B0 02 00 00.
        for (int i = 0; i < intLen; i++) b[p + i] = (byte)(v >> (8 * i));
    }
}
