/*
 * Reads a report result file through one shared random-access input. The constructor parses the
 * main header, the parallel info, the address tables, the page declaration and the page offset
 * list. It then reads, for each sub-report block, the templates, record declarations, group models
 * and dataset buffer cursors, followed by embedded fonts and link targets. Later calls seek back
 * into the same input to decode single pages, to load group data on first use, or to open linked
 * reports as nested readers. Page, template, group and buffer reads lock on randomInput, because
 * every position comes from the address tables and moves one shared file pointer. Behavior
 * switches on the version number passed in: older formats use block-relative offsets and rebuild
 * the TOC from pages.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.ie.io.PJFDataInput;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFInputStream;
import jet.util.RandomInputable;

public class RSTBlockReader {
	//format version
	private final int version;
	/**
	 * When true, each page's bytes are gunzipped before decoding, and the flag is passed on to
	 * dataset buffers and nested link readers.
	 */
	private final boolean compressed;
	
	//read objects
	private PJFDataInput dataInput;
	/**
	 * dataInput wraps a stream over this object, and the code relies on seeking randomInput to
	 * choose where dataInput reads next.
	 */
	private RandomInputable randomInput;
	
	/**
	 * Index 0 is the main report; index i >= 1 is the block read at subReportsEntry[i-1] of the
	 * main address table.
	 */
	private RSTBlockHeader[] blockHeaders;
	private RSTBlockAddressTable[] addressTables;
	private ParallelInfo parallelInfo;
	private PageDecl pageDecl;
	/**
	 * Absolute start of each page: page n (1-based) runs from pageOffsets[n-1] to pageOffsets[n],
	 * and the last page ends at datasetEntry.
	 */
	private long[] pageOffsets;
	
	//indexed by sub-report
	private RecordDecl[] recordDecls;
	private GroupReader[] groupReaders;
	/**
	 * One slot per block; blocks that share a template hold the same Hashtable instance.
	 */
	private Hashtable[] templates;
	private JDbBufferCursor[] dbBuffers;
	
	private final RSTReadTool readTool;

	private Locale locale;
	private TimeZone timeZone;
	private String encoding;
	/**
	 * Passed to ImageLoader and to every nested link reader.
	 */
	private String groupToolName;
	
	private String[] linkedTargets;
	
	/**
	 * Added to link ancestor entries in getLinkKey; stays 0 unless setBlockStartPoint is called.
	 */
	private long blockStartPoint;
	private int blockCount;
	/**
	 * Created only for versions below 262145, where the TOC is built from pages as they are read
	 * instead of taken from the header.
	 */
	private TOCConverter tocConverter;
    
    //log
    private static JRLogger logger = JRLogger.getLogger(RSTLoadControler.class.getName());
    
    /**
     * Any failure while opening the stream or parsing the structure is logged and rethrown as
     * VersionException, so a constructed reader has finished readStructure.
     */
    public RSTBlockReader(RandomInputable in, int blockVersion, boolean ungzip, String groupToolName) throws VersionException {
    	version = blockVersion;
    	compressed = ungzip;
    	this.groupToolName = groupToolName;
    	readTool = new RSTReadTool();
    	
    	randomInput = in;
    	
    	try {
    		dataInput = new PJFDataInput(new RAFInputStream(randomInput));
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407119, e);
			
			throw new VersionException(407119, e);
		}
		
		// Must be set before readStructure, because the nested readers branch on this version.
		dataInput.setVersion(version);
		
		//set default Time Zone & encoding
		timeZone = TimeZone.getDefault();
		// The encoding is fixed to UTF-8 and the time zone to the JVM default; only the locale
		// comes from the file.
		encoding = "UTF-8";
		try {
			readStructure();
			// Older formats build the TOC from the main report's leaf groups, which can make
			// getGroupTool(0) load group data during construction.
			if (this.version < 262145) {
				DSLeafGroup[][] garray = this.getGroupTool(0).groupTree.leafGroups;
				String rootLabel = blockHeaders[0].rootLabel;
	    		tocConverter = new TOCConverter(garray, rootLabel, encoding);
			}
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407117, e);
			
			throw new VersionException(407117, e);
		}
    }
    
    public void setBlockStartPoint(long blockStartPoint) {
    	this.blockStartPoint = blockStartPoint;
    }
    
    
    public int getVersionNumber() {
		return version;
	}
    
    /**
     * Throws only when the structure was never read; subIndex is not range-checked against the
     * block count.
     */
    public RSTBlockHeader getRSTBlockHeader(int subIndex) throws VersionException {
    	if (blockHeaders == null) {
    		if (JRLog.isError(2))
				JRLog.error(2, 2407109);
    		
    		throw new VersionException(407109);
    	}
    	return blockHeaders[subIndex];
    }

    public PageDecl getPageDecl() {
        return pageDecl;
    }

    public Hashtable getTemplates(int subIndex) {
        return templates[subIndex];
    }

    public Locale getLocale() {
        return locale;
    }

    public String getEncoding() {
        return encoding;
    }

    public TimeZone getTimezone() {
        return timeZone;
    }

    /**
     * Counts the main report plus its sub-reports; for example, subReportCount 2 gives 3.
     */
    public int getReportCount() {
        return addressTables[0].subReportCount + 1;
    }

    public int getLinkReortCount() {
        return addressTables[0].linkReportCount;
    }

    /**
     * Ancestor entries are stored relative to the block, so blockStartPoint is added here;
     * getLinkReportsEntry returns its entry as stored.
     */
    public long getLinkKey(int index) {
        return addressTables[0].linkAncestorsEntry[index] + blockStartPoint;
    }

    public long getLinkReportsEntry(int index) {
        return addressTables[0].linkReportsEntry[index];
    }

    public String[] getLinkedTargets() {
        return linkedTargets;
    }

    public ParallelInfo getParallelInfo() {
        return parallelInfo;
    }
    
    /**
     * Must agree with the constructor: tocConverter exists only below 262145, and from that
     * version on the header's TOC is used.
     */
    public DSTOC getDSTOC() {
    	if (version < 262145)
    		return tocConverter.getTOC();
    	else
    		return blockHeaders[0].toc;
    }
    
    /**
     * Formats before 262176 store no precision or encoding settings, so this method and the two
     * encoding getters return the fixed defaults false and -1.
     */
    public boolean isHighPrecision()
    {
    	if (version < 262176)
    		return false;
    	else
    		return blockHeaders[0].isHighPrecision;
    }
    
    public int getFromEncoding()
    {
		if (version < 262176)
    		return -1;
    	else
    		return blockHeaders[0].fromEncoding;
	}
    
    public int getToEncoding()
    {
		if (version < 262176)
    		return -1;
    	else
    		return blockHeaders[0].toEncoding;
	}

    public JDbBufferCursor getDBBuffer(int subIndex) {
        return dbBuffers[subIndex];
    }

    /**
     * pageNo is 1-based and must lie between 1 and pageCount. For example, with 3 pages, pageNo 2
     * reads from pageOffsets[1] up to pageOffsets[2], while pageNo 3 fails the pageCount > pageNo
     * test and reads up to the main dataset entry.
     */
    public DSPage readDSPage(DataStream dataStream, int pageNo)
    throws VersionException, JRStopEngineException {
		try {
			// The seek and the read must stay under one lock, since other callers move the same
			// file position.
			synchronized (randomInput) {
				int len;
		    	if (pageDecl.pageCount > pageNo) {
		    		len = (int) (pageOffsets[pageNo] - pageOffsets[pageNo - 1]);
		    	} else {
		    		len = (int) (addressTables[0].datasetEntry - pageOffsets[pageNo - 1]);
		    	}
				byte[] pageBytes = new byte[len];
				randomInput.seek(pageOffsets[pageNo - 1]);
				randomInput.read(pageBytes);
				
				//uncompress
				if (compressed) {
					// With compression each page is stored as its own gzip chunk, so it is
					// unpacked whole before parsing.
					pageBytes = ZipToolkit.UnGZip(pageBytes);
				}
				
				// Decoding runs on a private in-memory copy with a fresh PJFDataInput, so it does
				// not depend on the shared file position.
				ByteArrayInputStream byteIn = new ByteArrayInputStream(pageBytes);
				PJFDataInput dataInput = new PJFDataInput(byteIn);
				dataInput.setVersion(version);
				DSPage page = new DSPage(dataStream, pageNo);
				page.setLocale(locale);
				page.setTimeZone(timeZone);
				page.read(dataInput);
				
				// For old formats every page read is also fed to tocConverter, so the TOC grows as
				// pages are loaded.
				if (version < 262145) {
					page.setPageDescription(pageDecl);
					tocConverter.addPage(page);
				}
				
				return page;
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407112, e);
			
			throw new VersionException(407112, e);
		}
	}
    
    /**
     * Opens the linked report stored at linkReportsEntry[index] as a new nested reader over the
     * same file, parsing its whole structure on each call. Older formats, whose offsets are
     * block-relative, wrap the input in a BlockRAInput anchored at that position. Newer ones reuse
     * the input right after the seek. From 262160 a per-link NLS manager is attached.
     */
    public PJFCommunicator getLinkCommunicator(int index) throws VersionException {
    	long pos = addressTables[0].linkReportsEntry[index];
		RSTBlockReader reader;
		PJFCommunicator communicator;
		synchronized (randomInput) {
			try {
				randomInput.seek(pos);
				
				if (version < 262176)
					reader = new RSTBlockReader(new BlockRAInput(randomInput, pos), version, compressed, groupToolName);
				else
					reader = new RSTBlockReader(randomInput, version, compressed, groupToolName);
					
				communicator = new PJFCommunicator(reader);
				if (version >= 262160)
					communicator.setFieldNLSManager(readNlsManager(index));
			
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2407108, e);
				
				throw new VersionException(407108, e);
			}
		}
		return communicator;
	}
    
    /**
     * At linkCommNLSEntry[index] it reads a boolean flag, then an int length and that many bytes
     * of serialized NLS managers, and returns the first manager. It returns null when the flag is
     * false. It holds no lock of its own and runs inside getLinkCommunicator's lock.
     */
    private JFieldValueNLSManager readNlsManager(int index) throws VersionException {
    	byte[] bytes = null;
		long pos = addressTables[0].linkCommNLSEntry[index];
		try {
			randomInput.seek(pos);
			boolean hasNLS = randomInput.readBoolean();
			if (!hasNLS)
				return null;
			bytes = new byte[randomInput.readInt()];
			randomInput.read(bytes);
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			JFieldValueNLSManager[] managers = JFieldValueNLSManager.readFieldValueNLSManager(in);
			return managers[0];
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407107, e);
			
			throw new VersionException(407107, e);
		} catch (ClassNotFoundException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407107, e);
			
			throw new VersionException(407107, e);
		}
    }
    
    /**
     * Always returns null and reads nothing.
     */
    public JFieldValueNLSManager readResourceManager() throws VersionException {
		//Do nothing
		return null;
	}
    
    public Hashtable getSubNameIndex() {
    	return readTool.getSubNameIndex();
	}
	
    /**
     * Copies the underlying input to the named file; IO failures become VersionException.
     */
    public void saveTo(String dstFileName) throws VersionException {
		try {
			randomInput.saveTo(dstFileName);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407116, e);
			
			throw new VersionException(407116, e);
		}
	}

    /**
     * Adds this report's page count to each linked report's physical total, recursing through
     * nested links. Each link builds a new reader. For example, 10 own pages plus links of 4 and 6
     * pages gives 20.
     */
    public int getPhysicalTotalPageNum() throws VersionException {
  	  int prnPageNum = pageDecl.pageCount;
  	  int linkNum = getLinkReortCount();
  	  if (linkNum != 0) {
  		  for (int i = 0; i < linkNum; i++) {
  			  prnPageNum += getLinkCommunicator(i).getPhysicalTotalPageNum();
  		  }
  	  }
  	  return prnPageNum;
  }
    
    //----------------------------private methods----------------------------
    private void readStructure() throws VersionException, JRStopEngineException {
		try {
			blockCount = readBlockCount();
			// The page declaration and the page offset table are addressed from the main block's
			// table.
			randomInput.seek(addressTables[0].declEntry);
			pageDecl = readTool.readPageDecl(dataInput);
			int pageCount = pageDecl.pageCount;
			pageOffsets = new long[pageCount];
			randomInput.seek(addressTables[0].pagesetEntry);
			for (int i = 0; i < pageCount; i++) {
				pageOffsets[i] = randomInput.readLong();
			}
		    
			//read templates && dataset declarations && group models
			templates = new Hashtable[blockCount];
			for (int i = 0; i < blockCount; i++) {
            	// A slot may already be filled, because readTemplates also fills the slot of a
            	// shared template it reads first.
            	if (templates[i] == null) {
            		readTemplates(i);
            	}
			}
			recordDecls = new RecordDecl[blockCount];
			groupReaders = new GroupReader[blockCount];
			int shareGroupIndex = -1;
			Hashtable shareGroupMapping = new Hashtable();//<subIndex, shareGroupIndex>
			for (int i = 0; i < blockCount; i++) {
				// Position of block i's dataset declaration: its block offset plus the relative
				// entry in its own table.
				long pos = blockOffset(addressTables[0], i) + addressTables[i].dataDeclEntry;
				randomInput.seek(pos);
				boolean empty = false;
				if (version >= 262145) {
					// From 262145 a leading flag marks a block without a dataset; its recordDecls
					// and groupReaders slots stay null.
					empty = randomInput.readBoolean();
				}
				if (!empty) {
					recordDecls[i] = readTool.readRecordDecl(dataInput);
					shareGroupIndex = -1;
					// Version 0 is treated like the newest formats in these version checks.
					if (this.version >= 131095 || this.version == 0)
						shareGroupIndex = randomInput.readInt();
					
					// A block that shares another block's group model stores no model of its own.
					// It is linked after the loop, because the target block may not have been read
					// yet.
					if (shareGroupIndex > -1) {
						 shareGroupMapping.put(new Integer(i), new Integer(shareGroupIndex));
						 continue;
					}
					GroupReader groupReader = new GroupReader();
					groupReader.readModel(dataInput);
					groupReaders[i] = groupReader;
				}
			}
				
			//handle the shareGroupIndex mapping
			Enumeration enums = shareGroupMapping.keys();
			while (enums.hasMoreElements()) {
				Integer key = (Integer) enums.nextElement();
				int subIndex = key.intValue();
				shareGroupIndex = ((Integer) shareGroupMapping.get(key)).intValue();
				// The sharing block points to the same GroupReader instance as its target instead
				// of a copy.
				this.groupReaders[subIndex] = groupReaders[shareGroupIndex];
			}
            
			//read dataset buffer cursors
			dbBuffers = new JDbBufferCursor[blockCount];
			for (int i = 0; i < blockCount; i++) {
				dbBuffers[i] = readDbBufferCursor(i);
			}
		    
			// Fonts and link targets come only from the main block's address table.
			readFonts(addressTables[0]);
			readLinkedTargets();
			
			// The image change list exists only from 262176.
			if (version >= 262176)
				readChangeByFMLImgList();
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407118, e);
			
			throw new VersionException(407118, e);
		}
	}
    
    /**
     * Reads, in file order from the current dataInput position, the main header, then the parallel
     * info, then the main address table. Each sub-report i (1-based) has its own header and
     * address table at subReportsEntry[i-1]. For example, subReportCount 2 yields arrays of length
     * 3.
     */
    private int readBlockCount() throws VersionException, JRStopEngineException {
		try {
			//read block header
			RSTBlockHeader blockHeader = readTool.readBlockHeader(dataInput);
			// The two locale bytes become the language code, decoded with the platform default
			// charset.
			String localeCode = new String(blockHeader.localeBytes);
	        locale = new Locale(localeCode);
	        //read runtime parallel
	        parallelInfo = readTool.readParallelInfo(dataInput);
	        
	        //read BlockAddressTable table and get block count
	        RSTBlockAddressTableReader addressTable = new RSTBlockAddressTableReader();
	        addressTable.read(dataInput);
	        int blockCount = addressTable.subReportCount + 1;
	        blockHeaders = new RSTBlockHeader[blockCount];
	        blockHeaders[0] = blockHeader;
	        addressTables = new RSTBlockAddressTable[blockCount];
	        addressTables[0] = addressTable;
	        if (blockCount > 1) {
	        	for (int i = 1; i < blockCount; i++) {
	        		long offset = blockOffset(addressTable, i);
	        		randomInput.seek(addressTable.subReportsEntry[i - 1]);
	        		blockHeader = readTool.readBlockHeader(dataInput);
	        		blockHeaders[i] = blockHeader;
	        		RSTBlockAddressTableReader reader = new RSTBlockAddressTableReader();
	        		reader.read(dataInput);
	    	        addressTables[i] = reader;
	        	}
	        }
	        return blockCount;
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407109, e);
			
			throw new VersionException(407109, e);
		}
    }
    
    /**
     * Saves the file position before the read and restores it after, so it can be called on
     * demand. From 131081 (and 0) the template area starts with an int. A value of -1 means the
     * template follows. Any other value names a block whose template is reused; that template is
     * read first if its slot is still empty, and both slots then hold the same Hashtable.
     */
    public void readTemplates(int subIndex) throws VersionException {
		int shareTemplateIndex = -1;
		try {
			long curPos = randomInput.getPosition();
			synchronized (randomInput) {
				long offset = blockOffset(addressTables[0], subIndex);
				randomInput.seek(offset + addressTables[subIndex].tmplEntry);
				int blockVersion =dataInput.getVersion();
				if (blockVersion >= 131081 || blockVersion == 0) {
					shareTemplateIndex = dataInput.readInt();
				}
				if (shareTemplateIndex > -1) {
					if (templates[ shareTemplateIndex] == null)
						templates[shareTemplateIndex] = readTool.readTemplate(this, dataInput);
					templates[subIndex] = templates[shareTemplateIndex];
				} else {
					templates[subIndex] = readTool.readTemplate(this, dataInput);
				}
				
			}	
			randomInput.seek(curPos);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407114, e);
			
			throw new VersionException(407114, e);
		}
	}
    
    /**
     * Loads group data for a block whose model is already in groupReaders[subIndex]. The dataset
     * entry may flag the data as shared (from 262145), or point through a relative long to group
     * data. That data starts with the index of another block whose group tool is then reused.
     * Otherwise, when there is more than one parallel model, buffers are attached before reading.
     */
    private GroupReader readGroupReader(int subIndex) throws VersionException {
		try {
			synchronized (randomInput) {
				
				long offset = blockOffset(addressTables[0], subIndex);
				randomInput.seek(offset  + addressTables[subIndex].datasetEntry);
				//---------------------
				boolean shareGroupData = false;
				if (version >= 262145)
					shareGroupData = randomInput.readBoolean();
				
				if (shareGroupData) {
					return groupReaders[subIndex];
				}
				
				//---
				long pos, parallelParam = -1L;
				int shareRealGroupData = -1;
				//---
				randomInput.readShort();
				pos = randomInput.readLong();
				randomInput.seek(offset + pos);
				if (version >= 131095 || version == 0)
					shareRealGroupData = randomInput.readInt();
				
				if (shareRealGroupData > -1) {
					groupReaders[subIndex] = getGroupTool(shareRealGroupData);
					return groupReaders[subIndex];
				}
				//---------------------
				int bufLen = groupReaders[subIndex].parallelModels.size();
				if (bufLen > 1) {
					// Parallel model k takes the buffer of block subIndex+k, so parallel blocks
					// are expected to sit next to each other.
					parallelParam = randomInput.getPosition();
					JDbBufferCursor[] bufs = new JDbBufferCursor[bufLen];
					for (int i = 0; i < bufLen; i++) {
						bufs[i] = getDBBuffer(i + subIndex);
					}
					groupReaders[subIndex].setParallelBuffers(bufs);
				}
				if (parallelParam != -1) {
					randomInput.seek(parallelParam);
				}
				groupReaders[subIndex].readData(dataInput, dbBuffers[subIndex]);
			}
			
			return groupReaders[subIndex];
			
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407113, e);
			
			throw new VersionException(407113, e);
		}
	}
    
    /**
     * Layout at the dataset entry: an optional placeholder flag (from 262145), then a skipped
     * short and long, the relative buffer position, a short count, and that many relative
     * sub-block positions. A placeholder yields a FakeDbBufferCursor over a new FakeRecordModel
     * instead of real data.
     */
    private JDbBufferCursor readDbBufferCursor(int subIndex) throws VersionException {
		synchronized (randomInput) {
			try {
				//position for "place holder"
				long offset = blockOffset(addressTables[0], subIndex);
				randomInput.seek(offset + addressTables[subIndex].datasetEntry);
				
				boolean phrase = false;
				if (version >= 262145) {
					phrase = randomInput.readBoolean();
				}
				if (phrase) {
					FakeRecordModel fakeRM = new FakeRecordModel();
					return new FakeDbBufferCursor(fakeRM);
				}
				randomInput.readShort();
				randomInput.readLong();
				long dbBufferPos = randomInput.readLong();
				short subBlockCount = randomInput.readShort();
				long[] subBlockPositions = null;
				if (subBlockCount > 0) {
					// One extra slot closes the last sub-block: it holds the first sub-report's
					// entry, or the block offset when there are no sub-reports. For example, count
					// 2 gives [a, b, end]. With count 0 the array stays null.
					subBlockPositions = new long[subBlockCount + 1];
					for (int i = 0; i < subBlockCount; i++) {
						subBlockPositions[i] = offset + randomInput.readLong();
					}
					//when there is a sub-report, the last position is the first sub-report's entry
					if (addressTables[subIndex].subReportsEntry != null) {
						subBlockPositions[subBlockCount] = offset + addressTables[subIndex].subReportsEntry[0];
					} else {
						subBlockPositions[subBlockCount] = offset;
					}
				}
				
				DBBufferConstantValues constantValues = null;
				// Constant values are stored separately only before 262145.
				if (version < 262145) {
					constantValues = readTool.readDBBufferConstantValues(dataInput, recordDecls[subIndex]);
				}
				
				randomInput.seek(offset + dbBufferPos);
				return readTool.readDbBuffer(recordDecls[subIndex], constantValues, subBlockPositions, 
						randomInput, dataInput.getVersion(), compressed);
				
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2407110, e);
				
				throw new VersionException(407110, e);
			}
		}
	}
    
    
    //====================== Utils ======================
	private long blockOffset(RSTBlockAddressTable addressTable, int subIndex) {
    	if (version < 262176) {
    		return (subIndex == 0) ? 0 : addressTable.subReportsEntry[subIndex - 1];
    	}
    	return 0L;
    }
	
	/**
	 * Embedded fonts form a chain that starts at fontsEntry, with -1 meaning none. Each node holds
	 * a UTF name and the next node's position, followed by the font data. Below 131096 (except 0)
	 * fonts load through JMFont. Newer fonts are created as TrueType once per name and registered
	 * in FontSets.
	 */
	private void readFonts(RSTBlockAddressTable addressTable) throws VersionException {
		if (addressTable.fontsEntry == -1) return;//it happens when there is no font embedded
		long nextEntry = addressTable.fontsEntry;
		String fontName;
		try {
			do {
				randomInput.seek(nextEntry);
				fontName = randomInput.readUTF();
				nextEntry = randomInput.readLong();
				
				long position = randomInput.getPosition();
				int blockVersion = dataInput.getVersion();
				if (blockVersion < 131096 && blockVersion != 0) {
					JMFont.loadFont(fontName, new BlockRAInput(randomInput, position));
				} else {
					try {
						if (!FontSets.exists(fontName)) {
							Font font = Font.createFont(Font.TRUETYPE_FONT, new FontInputStream(randomInput, (int)nextEntry));
							FontSets.putFont(fontName, font);
						}
							
					} catch (FontFormatException e) {
			            if (logger.isErrorEnabled()) {
			                logger.error("", e);
			            }
			            throw new VersionException(407115, e);
			        }
				}
				//add re-mapping
				FontSets.addFont(fontName.substring(1), fontName);
			} while (nextEntry != -1);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407115, e);
			
			throw new VersionException(407115, e);
		}
	}
    
	/**
	 * Indices at or past the block count fall back to the main report. It returns null for blocks
	 * without a dataset, and loads group data on first use.
	 */
	public GroupReader getGroupTool(int index) throws VersionException {
		if (index >= blockCount) index = 0;
		if (groupReaders[index] == null)
			return null;
		
		if (!groupReaders[index].hasRead())
			readGroupReader(index);
		
		return groupReaders[index];
	}
	/**
	 * linkTargetCount names are stored back to back as UTF strings at linkTargetsEntry; a count of
	 * 0 gives an empty array.
	 */
	public void readLinkedTargets() throws VersionException {
		try {
			linkedTargets = new String[addressTables[0].linkTargetCount];
			long nextEntry = addressTables[0].linkTargetsEntry;
			synchronized (randomInput) {
				randomInput.seek(nextEntry);
				for (int i = 0; i < linkedTargets.length; i++) {
					linkedTargets[i] = randomInput.readUTF();
				}
			}
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407111, e);
			
			throw new VersionException(407111, e);
		}
	}
	
	/**
	 * This table and the next two exist only from 262176; older formats return null.
	 */
	public Hashtable getFldSummaryInfoTable(){
		return version >= 262176 ? blockHeaders[0].fldSummaryInfo : null;
	}
	public Hashtable getChartSummaryInfoTable(){
		return version >= 262176 ? blockHeaders[0].chartSummaryInfo : null;
	}
	public Hashtable getAntithesesTable(){
		return version >= 262176 ? blockHeaders[0].antitheses : null;
	}
	
	public Hashtable getParamsSting(){
		return version >= 262176 ? blockHeaders[0].params : null;
	}
	
	/**
	 * Seeks to the main table's entry and lets ImageLoader read the mapping from dataInput,
	 * passing groupToolName.
	 */
	public void readChangeByFMLImgList() throws VersionException{
		long nextEntry = addressTables[0].changByFLMImgEntry;
		try {
			randomInput.seek(nextEntry);
			ImageLoader.loadChgByMapping(dataInput, groupToolName);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407318, e);
			
			throw new VersionException(407318, e);
		}
	}	
	//===============================================
	
	public void close(){
		try {
			randomInput.close();
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407125, e);
		}
	}
}
