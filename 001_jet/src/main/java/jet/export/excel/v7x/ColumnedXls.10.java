package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.report.xls.Worksheet;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {
    
    private boolean columnedFlag;
    private int add;
    private int[] addCell;
    private short[] addChart;
    
    private ExportColumnedTool addReportLink = null;
    private ExcelTable addShapes;

    private Object addValue = null;
    private Hashtable addWidth = null;
    
    private Hashtable black;

    // collects the colours used by the objects of a sub report
    private void getExcelBufSize( DSSubReport rep ){
        List children = rep.getChildren();
        for( int i = 0; i < children.size(); i++ ){
            JRObjectResult jor = getRealObject( (JRObjectResult)children.get(i) );
            int _otype = jor.getObjectType();
            // For section objects, exported ones give their children's colours. The non-exported
            // one of type 2563 gives them only when visible and RepeatInDetailPanel is true; a
            // missing property counts as false.
            if( ( _otype & 0x200 ) == 0x200 ){
                if( isExport( jor ) ){
                    getFieldColor( (DSSection)jor );
                }
                else if( jor.getObjectType() == 2563 && visible( jor ) ){
                    Propertiable bool_1 = jor.getPropertyByName("RepeatInDetailPanel");
                    boolean rpid = false;
                    if( bool_1 != null ){
                        rpid = ((Boolean)bool_1.getObject()).booleanValue();
                    }
                    if( rpid == true ){
                        getFieldColor( (DSSection)jor );
                    }
                }
            }
            else{
                if( isExport( jor ) ){
                    if( ( _otype & 0x10 ) == 0x10 ){
                        Color forecolor = null;
                        Color backcolor = null;
                        // Type 22 contributes only its LineColor. Other shape types give border
                        // and background, each skipped when absent.
                        if( _otype != 22 ){
                            forecolor = getColorPropertyByName( jor, "BorderColor" );
                            backcolor = getColorPropertyByName( jor, "Background" );
                        }
                        else{
                            forecolor = getColorPropertyByName( jor, "LineColor" );
                        }
                        if( backcolor != null ){
                            globalSheet.addColor( calculateColor( backcolor ) );
                        }
                        if( forecolor != null ){
                            globalSheet.addColor( calculateColor( forecolor ) );
                        }
                    }
                    else if( _otype == 262177 ){
                        getFieldColor( (DSBody)jor );
                    }
                    else {
                       // Every other exported object is handed to getEndLine.
                       getEndLine( jor );
                    }
                }
            }
            
        }
    }

    private Hashtable asNotOneObject;

    private void getExcelSheetName( DSTableObject dto ){
        // table objects are always handed to the relayout table exporter
        if(true){
            // Created for the first table and reused for the rest, so layout state spans all
            // tables of the export.
            if(addShapes == null) addShapes = ExportLayoutFactory.getInstance(excelFormular, globalSheet, exportShape, _encoding, excelCache);
            // Page and chart state must be refreshed before each register, because the exporter is
            // shared across pages.
            addShapes.setCurrentInfo(pageNumber, communicatorIndex, keyCounts, chartErrorImages, chartInfos);
            addShapes.register(dto);
            return;
        }

        List children = dto.getChildren();
        DSTemplatible dte = dto.getTemplate();

        if( asNotOneObject == null ){
            asNotOneObject = new Hashtable();
            black = new Hashtable();
        }

        java.util.Hashtable tbg;
        java.util.ArrayList tbgarr;

        if( !asNotOneObject.containsKey( dte ) ) {
            tbg = new java.util.Hashtable();
            tbgarr = new java.util.ArrayList();
        }
        else{
            tbg = (java.util.Hashtable)asNotOneObject.get(dte);
            tbgarr = (java.util.ArrayList)black.get(dte);
        }

        short cellRow = 0;
        int temp;
        int size = children.size();
        for( int j = 0; j < size; j++ ){
            JRObjectResult tempJo = (JRObjectResult)children.get( j );
            if( isGroup( tempJo ) ) continue;
            DSTableRow dtr = (DSTableRow)tempJo;
            DSTemplatible dt = dtr.getTemplate();
            List list = dtr.getChildren();
            
            if( !tbgarr.contains( dt ) ){
                tbgarr.add( dt );
                if( list.size() == 1 ){
                    DSTableCell dtc = (DSTableCell)list.get( 0 );

                    cellRow = 0;
                    PDI tbs = new PDI( dtc.getX(), dtc.getWidth() );
                    tbg.put( tbs, new Short( cellRow ) );
                }
                else{
                    cellRow = 0;
                    for( int i = 0; i < list.size(); i++ ){
                        DSTableCell dtc = (DSTableCell)list.get(i);
                        PDI tbs = new PDI( dtc.getX(), dtc.getWidth() );
                        if( tbg.containsKey( tbs ) ){
                            if( (Short)( tbg.get( tbs ) ) > cellRow ){
                                cellRow = (Short)( tbg.get( tbs ) );
                            }
                            else{
                                tbg.put( tbs, new Short( cellRow ) );
                            }
                        }
                        else{
                            tbg.put( tbs, new Short( cellRow ) );
                        }
                        temp = cellRow + getField( dtc );
                        cellRow = (short)temp;
                    }
                }
            }
            for( int i = 0; i < list.size(); i++ ){
                tempJo = getRealObject( (JRObjectResult)list.get(i) );
                if( isExport( tempJo ) ){
                    getEndLine( tempJo );
                }
            }
        }
        asNotOneObject.put( dte, tbg );
        black.put( dte, tbgarr );
    }

    /**
     * Returns the furthest extent any child reaches, and 0 for an empty cell. A child of any other
     * type reuses the value left by the previous child.
     */
    private short getField( DSTableCell dtc ){
        List children = dtc.getChildren();
        int temp;
        short maxCell = 0;
        short cellRow = 0;
        for( short i = 0; i < children.size(); i++ ){
            JRObjectResult jo = (JRObjectResult)children.get(i);
            int _otype = jo.getObjectType();
            if( ( _otype & 0x100 ) == 0x100 ){
                // Gives the index after the child's own column.
                temp = getHeight( jo ) + 1;
                cellRow = (short)temp;
            }
            else if( ( _otype & 0x80 ) == 0x80
                        || _otype == 71 ){
                temp = getHeight( jo ) + getBottomAttachIndex( jo );
                cellRow = (short)temp;
            }
            if( cellRow > maxCell ){
                maxCell = cellRow;
            }
        }
        return maxCell;
    }

    private void getFieldColor( DSContainer jrp ) {
        List children = jrp.getChildren();
        // Children are walked in z order, so colours are registered in that order.
        children = zOrder( children );
        int size = children.size();
        if( jrp instanceof DSParameterForm ){
            DSParameterForm pf = (DSParameterForm)jrp;
            if( getNewBoolean( pf, "IsShowTitle") ){
                Color tempColor1 = getNewColorProperty( pf, "TitleBackground");
                Color tempColor = getNewColorProperty( pf, "TitleForeground");

                // Title colours are registered only while collecting and only when the form shows
                // its title. The background colour may be absent.
                if(isCollecting){
                    if( tempColor1 != null ){
                        globalSheet.addColor( calculateColor( tempColor1 ) );
                    }
                    globalSheet.addColor( calculateColor( tempColor ) );
                }
            }
        }
        for( int i = 0; i < size; i++ ){
            JRObjectResult jor = (JRObjectResult)children.get( i );
            jor = getRealObject(jor);
            if( isExport( jor ) ){
                getEndLine( jor );
            }
        }
    }

    private void getFlag( DSChartPlatform chart ){
        ExcelChartWriter ecw = new ExcelChartWriter( globalSheet, _encoding, excelCache );
        
        String drawName = getChartInfoKey(chart);        
        ecw.createChartInfo(chart);
        
        // Each chart lands in exactly one map under its key: the error image when the writer
        // failed, otherwise its chart info.
        if(ecw.isError()){
            chartErrorImages.put( drawName, ecw.getErrorImage() );
        }
        else{
            chartInfos.put( drawName, ecw.getChartInfo() );
        }
    }
    
    @Override
    protected void free() throws IOException{
        // Fields are nulled after free, so the guarded releases are skipped on a second call.
        super.free();
        addCell = null;
        addChart = null;
        if( excelFormular != null ){
            excelFormular.free();
            excelFormular = null;
        }
        if(addShapes != null){
            addShapes.free();
            addShapes = null;
        }
    }

    /**
     * Moves out of col, into a new column, every cell whose x lies between cell.x and its
     * horizontal midpoint, both ends included, and keeps the new column ordered by y. For cell.x
     * 100 and width 40 that range is 100 to 120.
     */
    private CellCol getFormulars(CellCol col,Cell cell){
        int w = cell.width;
        int cx = cell.x + w/2;
        CellCol cc = new CellCol( 1024 );
        cc.add( cell );
        for( int i = 0; i < col.length; i++ ) {
            Cell ce = col.col[i];
            if( ce.x >= cell.x && ce.x <= cx ){
                // Stepping back re-reads index i after delete shifts the later cells down.
                col.delete(i--);
                int j = 0;
                // Stops after the last cell with a y at or above ce.y, so cells with equal y keep
                // their arrival order.
                while( j < cc.length && cc.col[j].y <= ce.y ){
                    j++;
                }
                cc.insert( ce, j );
                cc.updateWidth( ce.width );
            }
        }
        return cc;
    }

    private boolean getGlobalWorksheet( Worksheet ws, int[] width ){
        boolean defaultWidth = false;
        if( width != null ){
            for( short i = 0; i < width.length; i++ ){
                // Negative entries leave that column at the sheet's default width. The result is
                // true only if some width was set, and false for a null array.
                if( width[i] >= 0 ){
                    defaultWidth = true;
                    ws.setColumnWidth( i, getHeaderInfo( width[i] ) );
                }
            }
        }
        return defaultWidth;
    }

    private short getHeaderInfo( int w ){
        // Width 10 gives 10*256+182 = 2742. Results fit in a short only up to w 127, because 128
        // gives 32950.
        return (short)( w * 256 + 182 );
    }

    private int getHeight( JRObjectResult jor ){
        Object obj = jor.getPropertyByName("ColumnIndex").getObject();
        // ColumnIndex is 1-based here, so ColumnIndex 3 yields 2.
        return ((Integer)obj).intValue() - 1;
    }

    private int getImagePropertyByName( JRObjectResult jor ){
        Object obj = jor.getPropertyByName("RowIndex").getObject();
        // RowIndex is 1-based here, so RowIndex 1 yields 0.
        return ((Integer)obj).intValue() - 1;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //////////////---------------- utility classes ----------------//////////////
    /////////////////////////////////////////////////////////////////////////////
    
    class PargarphValue {
        int x;
        int y;
        int w;
        int h;

        boolean hasObject;
        StringBuffer text;
        Object source;

        public PargarphValue( int x, int y, int w, int h, String v, Object source ){
            this.set( x, y, w, h );
            this.text = new StringBuffer(v);
            this.source = source;
        }

        public PargarphValue( int x, int y, int w, int h, Object source ){
            this.set( x, y, w, h );
            this.hasObject = true;
            this.source = source;
        }

        private void set( int x, int y, int w, int h ){
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public void addWidth( int w ){
        }

        /**
         * Only valid on an instance built with text. The object constructor leaves text null, and
         * getValue then returns null.
         */
        public void addValue( String v ){
            this.text.append(v);
        }

        public String getValue(){
            if( this.text != null ) return this.text.toString();
            return null;
        }

        public void add( int w ){
            this.w += w;
        }
    }

    class PargarphValuePositionOb {
        int row;
        int column;
        int span;
        int attachIndex;
        Object object;
        boolean isPicture;

        PargarphValuePositionOb( int row, int column, int span, int attachIndex, Object object, boolean isPicture ){
            this.row = row;
            this.column = column;
            this.span = span;
            this.attachIndex = attachIndex;
            this.object = object;
            this.isPicture = isPicture;
        }
    }

    class FieldContainer {
        private Vector fields;
        private String text;
        
        private boolean needsSort;
        private boolean fromName;
        
        private Vector groups;
        
        private DSField field;
        
        private int width;
        
        /**
         * In field-list mode, fields are grouped into rows and joined lazily on the first getter
         * call. Only fields added before that call count, because sort clears the list and marks
         * the work done.
         */
        public FieldContainer( DSField jrField, DSField azrField ){
            this.needsSort = true;
            this.fromName = false;
            
            this.fields = new Vector(2);
            this.addObject(jrField);
            this.addObject(azrField);
        }

        /**
         * In name mode, text and width are fixed here and addObject throws. The width is the
         * field's Width plus towW.
         */
        public FieldContainer(DSField jrField, String v, int towW){
            this.text = jrField.toString() + " " + v;
            this.field = jrField;
            this.width = getIntPropertyByName(jrField,"Width") + towW;
            this.needsSort = false;
            this.fromName = true;
        }

        public int getWidth(){
            if( this.needsSort == true ) this.sort();
            return this.width;
        }

        public void addObject( DSField jrField ){
            if( this.fromName ) throw new RuntimeException("Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"");

            this.fields.add( jrField );
        }

        public void addValue( String v, int w ){
            // In field-list mode this first triggers the sort, then appends v after a space.
            this.text = this.getString() + " " + v;
            this.width += w;
        }

        public MergeFieldInfor getMergeInfor(){
            if( this.needsSort == true ) this.sort();

            MergeFieldInfor mfi = new MergeFieldInfor( this.field );
            mfi.setWidth( this.width );
            return mfi;
        }

        public String getString(){
            if( needsSort == true ) this.sort();
            return this.text;
        }

        /**
         * Groups fields into rows by vertical overlap, orders the rows by the top of their first
         * field and each row by x, then joins all fields into text with single spaces and sums
         * their Width properties. The first field of the top row becomes the merge anchor.
         */
        private void sort(){
            this.groups = new Vector();
            Vector rows1 = new Vector();
            groups.add( rows1 );

            for( int i = 0; i < this.fields.size(); i++ ){
                DSField field = (DSField)this.fields.get(i);
                int y1 = field.getY();
                int h1 = field.getHeight();
                int y2 = y1 + h1;
                boolean isNew = true;

                for( int j = 0; j < this.groups.size(); j++ ){
                    Vector rows = (Vector)this.groups.get(j);
                    // The first row starts empty and takes the first field.
                    if( rows.isEmpty()){
                        rows.add( field );
                        isNew = false;
                        break;
                    }

                    DSField field1 = (DSField)rows.get(0);
                    int y3 = field1.getY();
                    int h3 = field1.getHeight();
                    int y4 = y3 + h3;

                    //for 得到的field只具有相同的top坐标
                    if( y1 == y3 ){
                        rows.add( field );
                        isNew = false;
                        break;
                    }

                    // A field that strictly starts above the other and ends at or below it
                    // encloses it, so both go in one row whatever their sizes.
                    if( ( y1 < y3 && y2 >= y4 ) || ( y3 < y1 && y4 >= y2 ) ){
                        rows.add( field );
                        isNew = false;
                        break;
                    }
                    if( y4 > y1 && y2 > y3 ){
                        int max = 0, min = 0;
                        if( y1 < y3 ){
                            max = y2 - y3;
                            min = y4 - y1;
                        }
                        else{
                            max = y4 - y1;
                            min = y2 - y3;
                        }
                        // Joins a partly overlapping field to the row only when the shared height
                        // exceeds 70% of the combined span, since the test reduces to 2*overlap >
                        // 1.4*span. Tops 0-10 and 2-11 share 8 of 11 and join; 0-10 and 4-14 share
                        // 6 of 14, so the second field starts a new row.
                        if( max > ( min - max + min * 0.4 ) ){
                            rows.add( field );
                            isNew = false;
                            break;
                        }
                    }
                }

                if( isNew == true ){
                    Vector rows = new Vector( 1 );
                    rows.add( field );
                    int k = 0, l = groups.size();
                    for( ; k < l; k++ ){
                        Vector ro = (Vector)this.groups.get(k);
                        DSField f = (DSField)ro.get(0);
                        int y0 = f.getY();
                        // A new row goes before the first row whose leading field starts lower, so
                        // rows stay ordered by top.
                        if( y1 < y0 ){
                            groups.insertElementAt( rows, k );
                            break;
                        }
                    }
                    if( k == l )
                        this.groups.add( rows );
                }
            }

            //sort fields in per group
            for( int i = 0; i < this.groups.size(); i++ ){
                Vector source = (Vector)this.groups.get(i);
                int l = source.size();
                Vector dist = new Vector(l);

                for( int k = 0; k < l; k++ ){
                    if( !(dist.isEmpty()) ){
                        DSField field1 = (DSField)source.get(k);
                        int m = 0, n = dist.size();
                        for( ; m < n; m++ ){
                            DSField field2 = (DSField)dist.get(m);
                            if( field1.getX() < field2.getX() ){ //向左插入
                                dist.insertElementAt( field1, m );
                                break;
                            }
                            else if(field1.getX() == field2.getX() &&  field1.getWidth() < field2.getWidth() ){
                                dist.insertElementAt( field1, m );
                                break;
                            }
                        }
                        if( m == n ){ //添加在最后
                            dist.add( field1 );
                        }
                    }
                    else
                        dist.add( source.get(k) );
                }

                this.groups.set( i, dist );
            }

            //upadate this.text
            this.field = (DSField)((Vector)this.groups.get(0)).get(0);
            this.text = "";
            this.width = 0;
            for( int i = 0; i < this.groups.size(); i++ ){
                Vector source = (Vector)this.groups.get(i);
                for( int j = 0; j < source.size(); j++ ){
                    if( i == 0 && j == 0 )
                        this.text = ((DSField)source.get(j)).toString();
                    else
                        this.text += " " + ((DSField)source.get(j)).toString();
                    this.width += getIntPropertyByName( (JRObjectResult)source.get(j), "Width" );
                }
            }

            this.fields.clear();
            this.groups.clear();
            this.needsSort = false;
        }
    }

    class ColExp extends PDI{
        int index;

        public ColExp( int x, int w, int index ){
            super(x,w);
            this.index = index;
        }
    }

    class CRInfor {
        int maxLevel;
        ArrayList maxLevelPositions;

        Hashtable levels;
        boolean changed;
        ArrayList current;

        CRInfor(){
            maxLevel = 0;
            this.levels = new Hashtable();
            this.changed = false;
        }

        void put( PDI pos, int level ){
            // A higher level discards the positions gathered for the old maximum. An equal level
            // adds nothing to them here.
            if( level > this.maxLevel ){
                this.maxLevel = level;
                this.maxLevelPositions = new ArrayList();
                this.maxLevelPositions.add(pos);
                this.changed = true;
            }

            Integer ilevel = new Integer(level);
            this.current = (ArrayList)levels.get(ilevel);
            if( this.current == null ){
                this.current = new ArrayList(4);
                levels.put( ilevel, this.current );
            }

            if(!this.current.contains(pos))
                this.current.add(pos);
        }

        /**
         * Needs an earlier put, because it appends to the list of the level last put. It extends
         * the max-level list only while the last put raised the maximum and reset has not been
         * called.
         */
        void addPosition( PDI pos ){
            if( this.changed == true ){
                this.maxLevelPositions.add(pos);
            }
            if(!this.current.contains(pos))
                this.current.add(pos);
        }

        void reset(){
            this.changed = false;
        }

        ArrayList sorted = new ArrayList();
        Hashtable indexes;

        void compute(){
            // With a single level every position maps to column 0, so nothing is sorted or indexed
            // and indexOf answers without the table.
            if( maxLevel != 1 ){
                for( int i = 0; i < this.maxLevelPositions.size(); i++ ){
                    PDI posSize = (PDI)this.maxLevelPositions.get(i);

                    int k = 0;
                    // Counting entries whose pos is less than or equal keeps equal positions in
                    // the order they were added.
                    for(int j = 0; j < this.sorted.size(); j++ ){
                        PDI ps = (PDI)this.sorted.get(j);
                        if( ps.pos <= posSize.pos )
                            k++;
                        else break;
                    }
                    sorted.add( k, posSize );
                }

                indexes = new Hashtable();
                for( int i = 0; i < sorted.size(); i++ ){
                    PDI pos = (PDI)sorted.get(i);
                    Integer ipos = new Integer(i);
                    // Keys are "pos*dim" strings, so two positions with the same start and width
                    // share one index.
                    indexes.put( pos.pos + "*" + pos.dim, ipos );
                }

                for( int i = 1; i <= this.maxLevel; i++ ){
                    Integer lev = new Integer(i);
                    ArrayList lvlev = (ArrayList)levels.get(lev);
                    if( lvlev != null ){
                        for( int j = 0; j < lvlev.size(); j++ ){
                            PDI pos = (PDI)lvlev.get(j);
                            String key = pos.pos + "*" + pos.dim;
                            if( !indexes.containsKey(key) ){
                                int k = 0;
                                for( ; k < this.sorted.size(); k++ ){
                                    PDI pos1 = (PDI)sorted.get(k);
                                    if( pos.pos == pos1.pos ){
                                        Integer ipos = new Integer(k);
                                        indexes.put( key, ipos );
                                        break;
                                    }
                                    // A position that starts strictly inside the left half of a
                                    // column belongs to it. Column (100,50) catches starts 101
                                    // through 124.
                                    if( pos.pos > pos1.pos && pos.pos < pos1.pos + pos1.dim/2 ){
                                        Integer ipos = new Integer(k);
                                        indexes.put( key, ipos );
                                        break;
                                    }
                                }
                                // With no exact or left-half match, the position takes the
                                // max-level column with the least distance between any pair of
                                // their edges, and the lowest index wins ties. For columns (0,100)
                                // and (100,50), position (130,20) is 30 from the first and 0 from
                                // the second, so it maps to index 1.
                                if( k == this.sorted.size() ){
                                    int[] dist = new int[k];
                                    for( int m = 0; m < k; m++ ){
                                        PDI pos1 = (PDI)this.sorted.get(m);
                                        dist[m] = Math.abs( pos.pos - pos1.pos );

                                        int tmp = Math.abs( pos.pos + pos.dim - pos1.pos );
                                        if( dist[m] > tmp ){
                                            dist[m] = tmp;
                                        }
                                        tmp = Math.abs( pos.pos - pos1.pos - pos1.dim );
                                        if( dist[m] > tmp ){
                                            dist[m] = tmp;
                                        }
                                        tmp = Math.abs( pos.pos + pos.dim - pos1.pos - pos1.dim );
                                        if( dist[m] > tmp ){
                                            dist[m] = tmp;
                                        }
                                    }
                                    int min = 0, dmin = Integer.MAX_VALUE;
                                    for( int m = 0; m < k; m++ ){
                                        if( dist[m] < dmin ){
                                            min = m;
                                            dmin = dist[m];
                                        }
                                    }
                                    Integer ipos = new Integer(min);
                                    indexes.put( key, ipos );
                                }
                            }
                        }
                    }                    
                }
            }

            // Levels are dropped here, so put must not be called after compute. indexOf is only
            // valid after it.
            this.levels.clear();
            this.levels = null;
        }

        int indexOf( PDI pos ){
            if( maxLevel == 1 ) return 0;
            // Only positions passed to put or addPosition before compute have a key here.
            return ((Integer)indexes.get( pos.pos + "*" + pos.dim ) ).intValue();
        }
    }

    class PDI{
        int pos;
        int dim;

        public PDI( int pos, int dim ){
            this.pos = pos;
            this.dim = dim;
        }

        @Override
        public boolean equals( Object o ){
            if(o instanceof PDI){
                PDI tbs = (PDI)o;
                if(tbs.pos == this.pos && tbs.dim == this.dim)
                    return true;
                return false;
            }
            return false;
        }

        @Override
        public int hashCode(){
            // Equality uses pos and dim, and the constant hash keeps equal instances hash-equal.
            // Every instance shares one bucket, so hashed lookups compare by equals.
            return 0;
        }
    }

    class IntegerContainer {
        private int[] values;

        private int arraycopy = 0;

        private IntegerContainer(){
        }

        /**
         * Unused slots hold -2. Capacity must be at least 1, because growth doubles the length and
         * a zero-length array never grows.
         */
        public IntegerContainer(int initialCapacity){
            this();
            this.values = new int[initialCapacity];
            this.values = this.fill(values,initialCapacity);
        }

        public void add( int value ){
            // Duplicates are ignored, so values keep first-insertion order.
            if( this.contains(value) ) return;

            if( this.arraycopy < this.values.length ){
                this.values[this.arraycopy] = value;
            }
            else{
                int[] temp = new int[this.values.length*2];
                temp = this.fill(temp,temp.length);
                System.arraycopy( this.values, 0, temp, 0, this.arraycopy );
                this.values = temp;
                this.values[this.arraycopy] = value;
            }
            this.arraycopy++;
        }

        public boolean contains( int value ){
            for( int i = 0; i < this.arraycopy; i++ ){
                if( this.values[i] == value )
                    return true;
            }
            return false;
        }

        void clear(){
            // Refills only the used slots with -2 and keeps the capacity.
            this.values = this.fill(this.values,this.arraycopy);
            this.arraycopy = 0;
        }

        private int[] fill( int[] values, int toIndex ){
            for( int i = 0; i < toIndex; i++ )
                values[i] = -2;
            return values;
        }
    }

    private class ClassLoad extends ClassLoader{
        
        Object load(){
            Object o = null;
            try{
                // Loaded by name through this loader and instantiated reflectively. Any failure is
                // logged and yields null.
                Class className = loadClass("jet.export.excel.ColumnedRptTool");
                o = className.newInstance();
            }
            catch( Exception e ){
                if( JRLog.isError( 2 ) )
                    JRLog.error( 2, 2402110 );
            }
            return o;
        }
    }

    private boolean booleanValue = true;

    private void  getInstance(){
        // Tries the load only once. A failed load leaves addReportLink null for the rest of the
        // run.
        if( booleanValue == true ){
            ClassLoad cl = new ClassLoad();
            addReportLink = (ExportColumnedTool)cl.load();
            booleanValue = false;
        }
    }
	
	
}
