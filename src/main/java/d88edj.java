/*
 * Command-line entry point for a D88 disk-image tool. main turns the first argument into a numeric
 * option code and opens the named image through a D88File_2 for console commands. It then
 * dispatches that code in a switch that prints result rows. Parsing and dispatch are two separate
 * try blocks: the first fills local variables and the static d88file, and the second reads them.
 * Console cases read DiskResultSet or FileResultSet rows through getMaxRows, next and getLine or
 * getLineCui, and print getErrMsg when no rows come back. No arguments, -g, or one unrecognised
 * argument opens a d88edjFrame window instead. Bad arguments end in dispUsage, which exits with
 * status -1.
 */
import D88File.D88File_2;
import D88File.DiskResultSet;
import D88File.FileResultSet;

import gui.d88edjFrame;

/**
 * All members are static; main drives everything and shares the opened image with the switch cases
 * through the static d88file field.
 */
public class d88edj{

        /**
         * Version text shown in the start banner and in the window title built by both runGui
         * overloads.
         */
        private static String mstrThisVer =
                        new   String( "0.05" );

        private static String mstrCopyright =
                          new   String( "Copyright (C) SampleAuthor ,2002-2004" );

        /**
         * Assigned only in main, and only for option codes 1 to 89; help and GUI mode never assign
         * it, while every console case of the switch dereferences it, so it must be set before
         * those cases run.
         */
        private static D88File_2 d88file ;

        // Usage
        private static void
        dispUsage()
        {
                // Prints the option reference and then ends the JVM, so a caller never resumes
                // after it; main relies on this by following each argument-count check with no
                // else branch.
                System.out.println(
                  "Usage: java d88edj [Option] [D88File]" );
                System.out.println(
                  "[Option List] (Default Option: -g )" );
                // main does not check these disk ranges itself; it passes the disk spec on as a
                // string, and only for -fl, -fx and -fx4 does it test for "0" or parse a single
                // integer.
                System.out.println(
                  "                  [d1]:(DiskNo) D1(0:ALL) or D1-D2 or D1,D2,..,Dx (1<=Dn<=64)" );
                System.out.println(
                  "                  [d2]:(DiskNo) D1(0:ALL) (1<=Dn<=64)" );
                System.out.println(
                  "                  [d3]:(DiskNo) D1 (1<=Dn<=64)" );
                System.out.println(
                  "                  [f1]:(FileNo) F1(0:ALL) or F1-F2 or F1,F2,..,Fx (1<=Fn)" );
                System.out.println(
                  "                  \"DiskName\": Max 16Bytes" );
                // The track and sector limits are only printed; -dpt and -dpd hand those arguments
                // to dumpData as unparsed strings.
                System.out.println(
                  "                  [Tr]:(0 <= TrackNo <=163)  [Sc]:(1 <= SectorNo <= 26)" );
                System.out.println(
                  "                  [SP]:(SeekPointer >= 0)    [DS]:(DumpSize(Bytes) >= 1)" );
                System.out.println(
                  "" );
                System.out.println(
                  "  -l [D88File]             Disk List in [D88File]" );
                System.out.println(
                  "  -x [d1] [D88File]        Extract [d1] th Disk from [D88File]" );
                System.out.println(
                  "  -fl [d2] [D88File]       File List in [d2] th Disk in [D88File]" );
                System.out.println(
                  "  -fx [d2] [D88File]       All File Extract from [d2] th Disk" );
                System.out.println(
                  "  -fx4 [d2] [D88File]      All File Extract from [d2] th Disk(Cut4&BasicConv)" );
                System.out.println(
                  "  -fe [d3] [f1] [D88File]  Extract [f1] th File from [d3]Disk" );
                System.out.println(
                  "  -fe4 [d3] [f1] [D88File] Extract [f1] th File from [d3]Disk(Cut4&BasicConv)" );
                System.out.println(
                  "  -w [d1] [D88File]        WriteProtect Off  [d1] th Disk in [D88File]" );
                System.out.println(
                  "  -p [d1] [D88File]        WriteProtect On   [d1] th Disk in [D88File]" );
                System.out.println(
                  "  -r [d3] \"DiskName\" [D88File]  Rename DiskName [d3] th Disk in [D88File]" );
                System.out.println(
                  "  -dpt [d3] [Tr] [Sc] [SP] [DS] [D88File] DumpData [d3] th Disk One Track" );
                System.out.println(
                  "  -dpd [d3] [Tr] [Sc] [SP] [DS] [D88File] DumpData [d3] th Disk Few Tracks" );
                System.out.println(
                  "  -h                       d88edj Help (CUI Usage)" );
                System.out.println(
                  "  -g ([D88File])           d88edj GUI Mode" );
                // Status -1 is used even when -h asked for this text, so help also ends with a
                // nonzero exit status.
                System.exit( -1 );
        }

        // Run GUI Mode
        private static void
        runGui()
        {
                // Any failure while building the window is reported and ends the process with
                // status -1, the same handling as runGui(String).
                try{
                        new  d88edjFrame( new StringBuffer( "d88edj  -D88 Editor for Java-  Ver. " )
                          .append( mstrThisVer )
                          .append( "  " )
                          .append( mstrCopyright ).toString() );
                }catch(   Exception e ){
                                System.err.println( "Error...." );
                                // The exception goes to standard output while the marker line
                                // above goes to standard error; main's handlers use the same
                                // split.
                                System.out.println( e );
                                System.exit( -1 );
                }

        }

        /**
         * Same window setup as runGui(), but it also hands an image path to the frame; main picks
         * this overload whenever the path is not empty.
         */
        private static void
        runGui( String strD88FilePath )
        {
                try{
                        // Same title as runGui(), with the path passed as a second constructor
                        // argument.
                        new  d88edjFrame( new StringBuffer( "d88edj  -D88 Editor for Java-  Ver. " )
                          .append( mstrThisVer )
                          .append( "  " )
                          .append( mstrCopyright ).toString(), strD88FilePath );
                }catch(   Exception e ){
                                System.err.println( "Error...." );
                                System.out.println( e );
                                System.exit( -1 );
                }

        }

        // Main Method
        public static void
        main( String[] args ){
                // Valiable
                String strD88FilePath = new String( "" );
                // drs and frs hold the rows from the most recent D88File_2 call; the switch cases
                // reassign them, and the file loops reassign frs once per disk.
                DiskResultSet drs;
                FileResultSet frs;
                // Disk count for the all-disks form ("0") of -fl, -fx and -fx4; it stays 0 for
                // every other form.
                int intMaxRows = 0;
                // Per-disk count of extracted files whose getReturn() text is non-empty, printed
                // as the numerator of "n / total".
                int intReturnCount = 0;

                // Command code set by the parser: 1 list, 2 extract disk, 4 and 5 write-protect
                // off and on, 6 rename, 11 file list, 12 extract all files, 13 extract one file,
                // 21 dump, 90 help, 91 GUI; 0 means no flag has matched yet.
                int option = 0;
                // Result of dumpData for code 21; the initial true is not read before that call
                // overwrites it.
                boolean bln_rtn = true;
                // Holds each row's getReturn() text while code 12 counts extracted files.
                String strTmp = new String( "" );
                // Disk spec kept as typed, for example "0", "3", "1-4" or "1,3"; only codes 11 and
                // 12 convert it to a number here.
                String strDiskNo = new String( "" );
                // Second free argument: the file number for -fe and -fe4, or the new disk name for
                // -r.
                String strFile = new String( "" );
                // Serves several purposes. True selects Cut4&BasicConv extraction for -fx4 and
                // -fe4, and the multi-track dump for -dpd. Cases 1, 2 and 6 reuse it as a work
                // flag that records whether any row carried write-protect value 1.
                boolean blnSubOption = false;
                // Inclusive disk range walked by codes 11 and 12: both ends are equal for a single
                // disk, or 1 to the disk count for "0".
                int    intDiskFrom = 0;
                int    intDiskTo = 0;

                // Start Message
                System.out.println( new StringBuffer( "d88edj  -D88 Editor for Java-  Ver. " )
                  .append( mstrThisVer )
                  .append( "  " )
                  .append( mstrCopyright ).toString() );
                // Get Parameter
                try{
                        // One or more arguments go through flag matching; with none, the else
                        // branch starts the GUI with no file.
                        if( args.length >= 1 ){
                                // Option Check
                                String strOpt = args[0];
                                // ディスクリスト
                                if( strOpt.equals( "-l" ) ) {
                                        // The code is set before the count check, but a wrong
                                        // count still stops the program through dispUsage, so
                                        // option 1 survives only with exactly two arguments.
                                        option = 1;
                                        if( args.length != 2 ) dispUsage();
                                        // The image path is the argument right after the flag for
                                        // -l.
                                        strD88FilePath = args[1];
                                        System.out.println( "Option : -l (Disk List in [D88File])" );
                                }
                                // ディスク抽出
                                if( option == 0 ) {
                                        // Each later test runs only while option is still 0, so
                                        // the first matching flag wins and the final fallback sees
                                        // only unmatched first arguments.
                                        if( strOpt.equals( "-x" ) ){
                                                // -x takes a disk spec and a path; for example "-x 2
                                                // a.d88" gives strDiskNo "2" and path "a.d88".
                                                if( args.length != 3 ) dispUsage();
                                                option = 2;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[2];
                                                System.out.println( new StringBuffer( "Option : -x " ).append( strDiskNo )
                                                    .append(" (Extract Disk from [D88File])").toString());
                                        }
                                }
                                // 書込み属性変更(OFF)
                                if( option == 0 ) {
                                        if( strOpt.equals( "-w" ) ){
                                                if( args.length != 3 ) dispUsage();
                                                // Code 4 becomes updateDisk mode 0 in the switch.
                                                option = 4;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[2];
                                                System.out.println( new StringBuffer( "Option : -w " ).append( strDiskNo )
                                                    .append(" (WriteProtect Off in [D88File])").toString());
                                        }
                                }
                                // 書込み属性変更(ON)
                                if( option == 0 ) {
                                        // Unlike the neighbouring flags, a wrong count here does
                                        // not call dispUsage. option stays 0, so "-p" alone later
                                        // reaches the fallback and is taken as a file path for the
                                        // GUI. Any other count reaches dispUsage through that same
                                        // fallback.
                                        if( strOpt.equals( "-p" ) && args.length == 3 ){
                                                // Code 5 becomes updateDisk mode 1 in the switch.
                                                option = 5;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[2];
                                                System.out.println( new StringBuffer( "Option : -p " ).append( strDiskNo )
                                                    .append(" (WriteProtect On  in [D88File])").toString());
                                        }
                                }
                                // ディスク名称変更
                                if( option == 0 ) {
                                        if( strOpt.equals( "-r" ) ){
                                                if( args.length != 4 ) dispUsage();
                                                // Code 6 becomes updateDisk mode 2, with strFile
                                                // carrying the new name; for example -r 1 "NEWDISK"
                                                // a.d88.
                                                option = 6;
                                                strDiskNo = args[1];
                                                strFile = args[2];
                                                strD88FilePath = args[3];
                                                System.out.println( new StringBuffer( "Option : -r " ).append( strDiskNo )
                                                    .append(" (Rename DiskName  in [D88File])").toString());
                                        }
                                }
                                // ファイルリスト
                                if( option == 0 ) {
                                        if( strOpt.equals( "-fl" ) ){
                                                if( args.length != 3 ) dispUsage();
                                                // For code 11, a disk spec of "0" means every disk;
                                                // any other value must parse as one integer in the
                                                // switch.
                                                option = 11;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[2];
                                                System.out.println( new StringBuffer( "Option : -fl " ).append( strDiskNo )
                                                    .append(" (File List in Disk in [D88File])").toString());
                                        }
                                }
                                // ファイル抽出(バイナリ)
                                if( option == 0 ) {
                                        if( strOpt.equals( "-fx" ) ){
                                                if( args.length != 3 ) dispUsage();
                                                // -fx and -fx4 share code 12 and differ only in
                                                // blnSubOption, which extractFile receives.
                                                option = 12;
                                                blnSubOption = false;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[2];
                                                System.out.println( new StringBuffer( "Option : -fx " ).append( strDiskNo )
                                                    .append(" (All File Extract from Disk, All Binary)").toString());
                                        }
                                }
                                // ファイル抽出(BASIC)
                                if( option == 0 ) {
                                        if( strOpt.equals( "-fx4" ) ){
                                                if( args.length != 3 ) dispUsage();
                                                option = 12;
                                                blnSubOption = true;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[2];
                                                System.out.println( new StringBuffer( "Option : -fx4 " ).append( strDiskNo )
                                                    .append(" (All File Extract from Disk, Cut4Header & BasicConv)").toString());
                                        }
                                }
                                // ファイル抽出(バイナリ)
                                if( option == 0 ) {
                                        if( strOpt.equals( "-fe" ) ){
                                                if( args.length != 4 ) dispUsage();
                                                // -fe and -fe4 share code 13, with the same flag
                                                // split as -fx and -fx4.
                                                option = 13;
                                                blnSubOption = false;
                                                strDiskNo = args[1];
                                                strFile = args[2];
                                                strD88FilePath = args[3];
                                                System.out.println(new StringBuffer( "Option : -fe " ).append( strDiskNo )
                                                    .append(" ").append( strFile )
                                                    .append(" (Extract 1 File from Disk, All Binary)").toString());
                                        }
                                }
                                // ファイル抽出(BASIC)
                                if( option == 0 ) {
                                        if( strOpt.equals( "-fe4" ) ){
                                                if( args.length != 4 ) dispUsage();
                                                option = 13;
                                                blnSubOption = true;
                                                strDiskNo = args[1];
                                                strFile = args[2];
                                                strD88FilePath = args[3];
                                                System.out.println(new StringBuffer("Option : -fe4 ").append(strDiskNo )
                                                    .append(" ").append( strFile )
                                                    .append(" (Extract 1 File from Disk, Cut4Header & BasicConv)").toString());
                                        }
                                }
                                // 1Tr ﾃﾞｰﾀ ﾀﾞﾝﾌﾟ
                                if( option == 0 ) {
                                        if( strOpt.equals( "-dpt" ) ){
                                                // Seven arguments are required: flag, disk, track,
                                                // sector, seek pointer, dump size and path. The four
                                                // middle values are not copied here; case 21 reads
                                                // them back from args[2] to args[5].
                                                if( args.length != 7 ) dispUsage();
                                                // -dpt and -dpd share code 21; blnSubOption false
                                                // means one track and true means several tracks.
                                                option = 21;
                                                blnSubOption = false;
                                                strDiskNo = args[1];
                                                // The path is the last argument, args[6], since the
                                                // dump values sit between the disk and the path.
                                                strD88FilePath = args[6];
                                                System.out.println( new StringBuffer( "Option : -dpt " ).append( strDiskNo )
                                                    .append(" (DumpData from Disk One Track)").toString());
                                        }
                                }
                                // 複数Tr ﾃﾞｰﾀ ﾀﾞﾝﾌﾟ
                                if( option == 0 ) {
                                        if( strOpt.equals( "-dpd" ) ){
                                                if( args.length != 7 ) dispUsage();
                                                option = 21;
                                                blnSubOption = true;
                                                strDiskNo = args[1];
                                                strD88FilePath = args[6];
                                                System.out.println( new StringBuffer( "Option : -dpd " ).append( strDiskNo )
                                                    .append(" (DumpData from Disk Few Tracks)").toString());
                                        }
                                }
                                // Help
                                if( option == 0 )  {
                                        // -h has no count check, so any further arguments are
                                        // ignored.
                                        if( strOpt.equals( "-h" ) ){
                                                // Codes 90 and 91 are not below 90, so no D88File_2
                                                // is opened for help or GUI mode.
                                                option = 90;
                                                System.out.println( "Option : -h  (d88edj Help CUI Usage)" );
                                        }
                                }
                                // Run Gui
                                if( option == 0 )  {
                                        if( strOpt.equals( "-g" ) ){
                                                // -g alone opens an empty window, -g with one path
                                                // opens that image, and more arguments end in
                                                // dispUsage.
                                                if( args.length == 1 ){
                                                        option = 91;
                                                        System.out.println( "Option : -g  (d88edj GUI Mode)" );
                                                }else if( args.length == 2 ){
                                                        option = 91;
                                                        strD88FilePath = args[1];
                                                        System.out.println( "Option : -g  (d88edj GUI Mode)" );
                                                }else dispUsage();
                                        }
                                }
                                // Run Gui
                                if( option == 0 )  {
                                        // Fallback for an unmatched first argument. A lone
                                        // argument is treated as an image path for the GUI, so
                                        // "a.d88" alone acts like "-g a.d88". Any longer argument
                                        // list is a usage error.
                                        if( args.length == 1 ){
                                                option = 91;
                                                strD88FilePath = args[0];
                                                System.out.println( "Option : -g  (d88edj GUI Mode)" );
                                        }else dispUsage();
                                }

                                // Create D88File Object
                                if( option >= 1 ){
                                        if( option < 90 ){
                                                // The image is opened only for console codes, with
                                                // the constant 1 as the second constructor argument.
                                                d88file = new D88File_2( strD88FilePath, 1 );
                                                // An image that fails isValid ends the run with its
                                                // error text and status -1 before any switch case
                                                // runs, so the console cases can rely on a valid
                                                // d88file.
                                                if( !d88file.isValid() ){
                                                        System.out.println( d88file.getErrMsg() );
                                                        System.exit( -1 );
                                                }
                                        }
                                }
                        }else{
                                        // No arguments at all behaves like -g without a path.
                                        option = 91;
                                        strD88FilePath = "";
                                        System.out.println( "Option : -g  (d88edj GUI Mode)" );
                        }

                }catch(   Exception e ){
                                // Any exception raised while matching flags or opening the image
                                // is reported here and ends in dispUsage.
                                System.err.println( "Error...." );
                                System.out.println( e );
                                dispUsage();
                }

                // Dispatch is reached only after parsing succeeded, since every parse failure
                // above exits the process.
                try {
                        // Process
                        switch ( option ) {
                                // ﾃﾞｨｽｸﾘｽﾄ表示
                                case 1:
                                        // Each console case starts by echoing the image path as
                                        // reported by d88file.
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        System.out.println( "" );
                                        drs = d88file.listDisk(); // ディスクリスト表示
                                        // A getMaxRows of at least 1 counts as success; 0 or less
                                        // means the call failed, and the reason is read from
                                        // getErrMsg.
                                        if( drs.getMaxRows() >= 1 ){
                                                // The flag is reset before the loop and set if any
                                                // disk reports write-protect value 1, which prints
                                                // the warning after the table.
                                                blnSubOption = false; // ワークとして使用
                                                System.out.println( "No.   DISK NAME         W.P.  TYPE   DISK FORMAT      DISK SIZE" );
                                                System.out.println( "----  ----------------  ----  -----  ---------------  ---------------" );
                                                // next() moves the row cursor and ends the loop
                                                // after the last row; getLine then gives the current
                                                // disk's printed line.
                                                while( drs.next() ){
                                                        System.out.println( drs.getLine() );
                                                        if( drs.getWpFlag() == 1 ) blnSubOption = true;
                                                }
                                                if( blnSubOption ){
                                                System.out.println( "" );
                                                System.out.println( "This D88 File unsuitable (*: WriteProtect Value \"01\")" );
                                                }
                                                System.out.println( "" );
                                                // The total comes from getMaxRows again, so it
                                                // matches the number of rows just printed.
                                                System.out.println( new StringBuffer( "" ).append( drs.getMaxRows() ).append( " Disk Image Exist" ).toString() );
                                        }else{
                                                    System.out.println( "D88File Listed Error!!" );
                                                    System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // ﾃﾞｨｽｸ抽出
                                case 2:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        System.out.println( "" );
                                        // extractDisk takes the disk spec as typed, such as "0",
                                        // "2-3" or "1,4"; each returned row is printed as one
                                        // line.
                                        drs = d88file.extractDisk( strDiskNo );
                                        if( drs.getMaxRows() >= 1 ){
                                                blnSubOption = false; // ワークとして使用
                                                while( drs.next() ){
                                                        System.out.println( drs.getLine() );
                                                        // A row with write-protect value 1 makes the case
                                                        // print a note that reports the value as changed
                                                        // from 01 to 10.
                                                        if( drs.getWpFlag() == 1 ) blnSubOption = true;
                                                }
                                                if( blnSubOption ){
                                                System.out.println( "" );
                                                System.out.println( "*: WriteProtect Value \"01\" -> \"10\"" );
                                                }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( drs.getMaxRows() ).append( " Disk Image Extracted" ).toString() );
                                        }else{
                                                    System.out.println( "D88File Extract Error!!" );
                                                    System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // 書込み許可
                                case 4:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        System.out.println( "" );
                                        // Mode 0 with no name selects write-protect off; each
                                        // returned row is printed as is.
                                        drs = d88file.updateDisk( strDiskNo, 0, null );
                                        if( drs.getMaxRows() >= 1 ){
                                                while( drs.next() ){
                                                        System.out.println( drs.getLine() );
                                                }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( drs.getMaxRows() ).append( " Disk Image WriteProtect Off" ).toString() );
                                        }else{
                                                    System.out.println( "D88File WriteProtect Off Error!!" );
                                                    System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // 書込み禁止
                                case 5:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        System.out.println( "" );
                                        // The same call with mode 1 selects write-protect on.
                                        drs = d88file.updateDisk( strDiskNo, 1, null );
                                        if( drs.getMaxRows() >= 1 ){
                                                while( drs.next() ){
                                                        System.out.println( drs.getLine() );
                                                }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( drs.getMaxRows() ).append( " Disk Image WriteProtect On" ).toString() );
                                        }else{
                                                    System.out.println( "D88File WriteProtect On Error!!" );
                                                    System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // 名称変更
                                case 6:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        System.out.println( "" );
                                        // Mode 2 passes strFile as the new disk name; the usage
                                        // text limits it to 16 bytes, but this code does not check
                                        // the length.
                                        drs = d88file.updateDisk( strDiskNo, 2, strFile );
                                        if( drs.getMaxRows() >= 1 ){
                                                blnSubOption = false; // ワークとして使用
                                                while( drs.next() ){
                                                        System.out.println( drs.getLine() );
                                                        if( drs.getWpFlag() == 1 ) blnSubOption = true;
                                                }
                                                if( blnSubOption ){
                                                System.out.println( "" );
                                                System.out.println( "*: WriteProtect Value \"01\" -> \"10\"" );
                                                }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( drs.getMaxRows() ).append( " Disk Image Rename DiskName" ).toString() );
                                        }else{
                                                    System.out.println( "D88File Rename DiskName  Error!!" );
                                                    System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // ﾌｧｲﾙ一覧表示
                                case 11:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        // DiskNumber Check
                                        if( strDiskNo.equals( "0" ) ){ // 全ディスク処理
                                                d88file.listDisk();
                                                // getMaxRows is called through the class, so it is
                                                // static; the value read right after listDisk() is
                                                // the disk count this loop uses.
                                                intMaxRows = DiskResultSet.getMaxRows();
                                                // An image reporting no disks would give an empty
                                                // range; it is treated as a usage error and exits
                                                // instead.
                                                if( intMaxRows <= 0 ){
                                                        System.out.println("Error Option");
                                                        System.out.println("");
                                                        dispUsage();
                                                }
                                                intDiskFrom = 1;
                                                intDiskTo = intMaxRows;
                                        }else{
                                                // Any other spec must be a single integer; a form
                                                // such as "1-3" throws NumberFormatException here,
                                                // which the outer catch turns into dispUsage.
                                                Integer it = Integer.valueOf( strDiskNo );
                                                intDiskFrom = it.intValue();
                                                intDiskTo = it.intValue();
                                        }
                                        // For example, "0" on an image with 3 disks walks i = 1,
                                        // 2, 3, while "2" walks only i = 2.
                                        for( int i =intDiskFrom; i<=intDiskTo ; i++ ){
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( i ).append( " th Disk, File Listed.." ).toString() );
                                                // listFile takes the disk as an int; a failure on
                                                // one disk prints its error, and the loop goes on to
                                                // the next disk.
                                                frs = d88file.listFile( i );  // ファイルリスト表示
                                                if( frs.getMaxRows() >= 1 ){
                                                        System.out.println( "No.   FileName                         DirectoryName    Type  Size(Byte)   " );
                                                        System.out.println( "----- -------------------------------  ---------------  ---  --------------" );
                                                        while( frs.next() ){
                                                                System.out.println( frs.getLineCui() );
                                                        }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( frs.getMaxRows() ).append( " File Exist" ).toString() );
                                                }else{
                                                        System.out.println( "D88File FileListed Error!!" );
                                                        System.out.println( d88file.getErrMsg() );
                                                }
                                        }
                                break;
                                // ﾌｧｲﾙ抽出
                                case 12:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        // DiskNumber Check
                                        if( strDiskNo.equals( "0" ) ){ // 全ディスク処理
                                                // Same all-disks expansion as the file list case:
                                                // listDisk() is called only to refresh the static
                                                // row count.
                                                d88file.listDisk();
                                                intMaxRows = DiskResultSet.getMaxRows();
                                                if( intMaxRows <= 0 ){
                                                        System.out.println("Error Option");
                                                        System.out.println("");
                                                        dispUsage();
                                                }
                                                intDiskFrom = 1;
                                                intDiskTo = intMaxRows;
                                        }else{
                                                // As in the file list case, only a single integer
                                                // parses; ranges and lists end in dispUsage through
                                                // the outer catch.
                                                Integer it = Integer.valueOf( strDiskNo );
                                                intDiskFrom = it.intValue();
                                                intDiskTo = it.intValue();
                                        }
                                        for( int i =intDiskFrom; i<=intDiskTo ; i++ ){
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( i ).append( " th Disk, File Extracted.." ).toString() );
                                                // File number "0" requests every file on disk i;
                                                // blnSubOption chooses raw binary or Cut4&BasicConv
                                                // output.
                                                frs = d88file.extractFile( i , "0" , blnSubOption );  //ファイル抽出
                                                if( frs.getMaxRows() >= 1 ){
                                                        // Reset per disk so each summary counts only that
                                                        // disk's rows.
                                                        intReturnCount=0;
                                                        while( frs.next() ){
                                                                strTmp= frs.getReturn();
                                                                // A row counts as extracted when getReturn() is
                                                                // non-empty; for example, 5 rows with 4 non-empty
                                                                // returns print "4 / 5 File Extracted".
                                                                if( !strTmp.equals( "" ) ) intReturnCount++;
                                                                System.out.println( frs.getLineCui() );
                                                        }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( intReturnCount ).append( " / " )
                                                                .append( frs.getMaxRows() ).append( " File Extracted" ).toString() );
                                                }else{
                                                        System.out.println( "D88File FileExtracted Error!!" );
                                                        System.out.println( d88file.getErrMsg() );
                                                }
                                        }
                                break;
                                // ﾌｧｲﾙ抽出
                                case 13:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        // Unlike code 12, the disk and file numbers go to
                                        // extractFile as the typed strings, so their forms are
                                        // interpreted there.
                                        frs = d88file.extractFile( strDiskNo , strFile , blnSubOption );  // ファイル抽出
                                        if( frs.getMaxRows() >= 1 ){
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( strDiskNo ).append( " th Disk, File Extracted.." ).toString() );
                                                while( frs.next() ){
                                                        System.out.println( frs.getLineCui() );
                                                }
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( frs.getMaxRows() ).append( " File Extracted" ).toString() );
                                        }else{
                                                System.out.println( "D88File FileExtracted Error!!" );
                                                System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // ﾃﾞｰﾀ ﾀﾞﾝﾌﾟ
                                case 21:
                                        System.out.println( new StringBuffer( "D88File: " ).append( d88file.getD88FilePath() ).toString() );
                                        // args[2] to args[5] are track, sector, seek pointer and
                                        // dump size, all present because parsing required exactly
                                        // seven arguments. dumpData reports success as a boolean
                                        // rather than as rows.
                                        bln_rtn=d88file.dumpData( strDiskNo, args[2], args[3], args[4], args[5], blnSubOption );
                                        if( bln_rtn ){
                                                System.out.println( "" );
                                                System.out.println( new StringBuffer( "" ).append( strDiskNo ).append( " th Disk, TrackNo:" )
                                                   .append( args[2] ).append( " SectorNo:" )
                                                   .append( args[3] ).append( " SeekPointer:" )
                                                   .append( args[4] ).append( " DumpSize:" )
                                                   .append( args[5] ).append( "Byte" ).toString() );
                                                System.out.println( "" );
                                                System.out.println( "D88File dumpData OK!!" );
                                        }else{
                                                    System.out.println( "D88File dumpData Error!!" );
                                                    System.out.println( d88file.getErrMsg() );
                                        }
                                break;
                                // Help
                                case 90:
                                        System.out.println( "" );
                                        // Help prints a blank line and the usage text, then exits
                                        // through dispUsage.
                                        dispUsage();
                                break;
                                // GUI MODE
                                case 91:
                                        // An empty path, from no arguments or from a bare -g,
                                        // picks the overload without a file.
                                        if( strD88FilePath.equals( "" ) ){
                                                runGui();
                                        }else{
                                                runGui( strD88FilePath );
                                        }
                                break;
                                // Error
                                default:
                                        // Any code without a case prints an error and exits
                                        // through dispUsage.
                                        System.out.println( "Error Option" );
                                        System.out.println( "" );
                                        dispUsage();
                        }
                }catch(   Exception e ){
                                // Exceptions from any case, such as the integer parse of the disk
                                // spec, are reported and end through dispUsage with status -1.
                                System.err.println( "Error...." );
                                System.out.println( e );
                                dispUsage();
                }
        }
}
