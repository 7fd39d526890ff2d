/*
 * Holds a sheet's print settings and serializes them. writeBody writes the eight short settings,
 * then the header and footer margins as doubles, then copies, and readBody reads them back in
 * exactly that order, so the two methods must change together. The no-argument constructor leaves
 * every field zero until readBody fills it.
 */
package jet.report.xls;

import util.RandomAccessStream;

/**
 * The SETUP record (type 161) of a sheet: how it is printed (paper size, scale, first page
 * number, fit to pages, option flags, resolutions, header and footer margins in inches, copies).
 * Option bit 1 set is portrait.
 */
public class Setup extends Biff
{
  public short paperSize, scale, pageStart, fitWidth, fitHeight, options, resolution, verticalResolution;
  public double headerMargin, footerMargin;
  public short copies;

  public Setup()
  {
  }

  public Setup(short paperSize, short scale, short pageStart, short fitWidth, short fitHeight, short options,
    short resolution, short verticalResolution, double headerMargin, double footerMargin, short copies)
  {
    this.paperSize = paperSize;
    this.scale = scale;
    this.pageStart = pageStart;
    this.fitWidth = fitWidth;
    this.fitHeight = fitHeight;
    this.options = options;
    this.resolution = resolution;
    this.verticalResolution = verticalResolution;
    this.headerMargin = headerMargin;
    this.footerMargin = footerMargin;
    this.copies = copies;
  }

  public void setLandscape(boolean landscape)
  {
    // Bit 1 (value 2) set means portrait, so landscape clears it and portrait sets it. Other
    // option bits are kept: options 0 with setLandscape(false) becomes 2.
    options = (short)(landscape ? options & ~2 : options | 2);
  }

  public int getRecordType()
  {
    return 161;
  }

  protected void writeBody(RandomAccessStream S)
  {
    S.writeShort(paperSize);
    S.writeShort(scale);
    S.writeShort(pageStart);
    S.writeShort(fitWidth);
    S.writeShort(fitHeight);
    S.writeShort(options);
    S.writeShort(resolution);
    S.writeShort(verticalResolution);
    // The margins are the only doubles, placed between verticalResolution and copies.
    S.writeDouble(headerMargin);
    S.writeDouble(footerMargin);
    S.writeShort(copies);
  }

  protected void readBody(RandomAccessStream S)
  {
    paperSize = S.readShort();
    scale = S.readShort();
    pageStart = S.readShort();
    fitWidth = S.readShort();
    fitHeight = S.readShort();
    options = S.readShort();
    resolution = S.readShort();
    verticalResolution = S.readShort();
    headerMargin = S.readDouble();
    footerMargin = S.readDouble();
    copies = S.readShort();
  }
}
