/*
 * Places images onto a grid of boundary coordinates and records, for each image, the cell indices
 * and offsets of both ends. Each image is a Long key that holds a start x and a width. Two sorted
 * lists run in parallel: splitdXY holds source coordinates, listXY holds grid coordinates, and
 * locateMap translates one to the other. Images add new boundaries to both lists as they need
 * them. makeImageLocation() fills imgMap with start and end grid coordinates and then calls
 * makeImageInfo to turn them into listXY indices; makeImageLocation(IntArrayList) later recomputes
 * each end against another boundary list.
 */
package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;

import jet.export.excel.ExcelToolkit;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ImageLocMaker
{
  /**
   * Holds the ImageLocInfo with cell indices and offsets for each image key; makeImageLocation()
   * creates the entries and the later passes update them in place.
   */
  private LongKeyHashtable imageInfo;
  private java.util.ArrayList images;
  private IntArrayList listXY, splitdXY;
  /**
   * Maps a coordinate in splitdXY to its counterpart in listXY; every boundary this class adds to
   * splitdXY is also put into this map.
   */
  private IntHashtable locateMap;
  /**
   * Maps each image key to a key built from its start and end grid coordinates; it is set only
   * once makeImageLocation() finishes.
   */
  private LongKeyHashtable imgMap;

  /**
   * These are the kinds of result locate returns: before the first boundary, within the range, or
   * after the last; an empty list also gives BEHIND_FIELD.
   */
  public static int
      PRIOR_FIELD = 1,
      BETWEEN_FIELD = 2,
      BEHIND_FIELD = 3;

  public ImageLocMaker(java.util.ArrayList images, IntArrayList listXY, IntArrayList splitdXY, IntHashtable locateMap)
  {
    this.images = images;
    this.listXY = listXY;
    this.splitdXY = splitdXY;
    this.locateMap = locateMap;
    imageInfo = new LongKeyHashtable();
  }
  public LongKeyHashtable getImageInfo()
  {
    return imageInfo;
  }

  public IntArrayList getsplitdXY()
  {
    return splitdXY;
  }

  public IntArrayList getListXY()
  {
    return listXY;
  }

  public LongKeyHashtable getImgMap()
  {
    return imgMap;
  }

  public IntHashtable getLocateMap()
  {
    return locateMap;
  }

  /**
   * Classifies position against an ascending list and returns {kind, boundary}: the first boundary
   * for PRIOR_FIELD, the last for BEHIND_FIELD, and the greatest boundary not above position for
   * BETWEEN_FIELD. With [0, 10, 20], -5 gives PRIOR 0, 15 gives BETWEEN 10, 20 gives BETWEEN 20
   * and 25 gives BEHIND 20.
   */
  private int[] locate(IntArrayList mergeData, int position)
  {
    int []location = new int[2];
    int size = mergeData.size();
    if (size == 0)
    {
      location[0] = BEHIND_FIELD;
      location[1] = 0;
      return location;
    }

    int start = mergeData.get(0);
    if (position < start)
    {
      location[0] = PRIOR_FIELD;
      location[1] = start;
      return location;
    }
    int end = mergeData.get(size - 1);
    if (position > end)
    {
      location[0] = BEHIND_FIELD;
      location[1] = end;
      return location;
    }

    if (position == end)
    {
      location[0] = BETWEEN_FIELD;
      location[1] = end;
      return location;
    }

    // Walks forward, keeping currentPos as the last boundary at or below position; the first
    // boundary above position ends the search.
    int currentPos = start, nextPos;
    for (int i = 1; i < size; i++)
    {
      nextPos = mergeData.get(i);
      if (position >= nextPos)
      {
        currentPos = nextPos;
      } else if (position >= currentPos)
      {
        location[0] = BETWEEN_FIELD;
        location[1] = currentPos;
        return location;
      } else
      {
        break;
      }
    }
    location[1] = currentPos;
    location[0] = -1;
    return location;

  }
  /**
   * 扩充splitdXY,使得splitdXY与图片的x list值契合
   * @param mergeData IntArrayList
   * @param value int
   * @param position int
   * @return IntArrayList
   */
  private IntArrayList insertSorted(IntArrayList mergeData, int value, int position)
  {
    // A value already present is ignored, so a coordinate shared by several images gives one
    // boundary. The value goes in at the given index or is appended, and nothing is re-sorted
    // here, so callers sort when order matters.
    if (mergeData.contains(value) == false)
    {
      if (position >= 0)
      {
        mergeData.add(position, value);
      }
      else
      {
        mergeData.add(value);
      }
    }
    return mergeData;
  }

  private IntArrayList addSorted(IntArrayList mergeData, int value)
  {
    return insertSorted(mergeData, value, -1);

  }

  public void makeImageLocation()
  {

    // locate needs both boundary lists in ascending order.
    splitdXY.sort();
    listXY.sort();
    LongKeyHashtable imgMap = new LongKeyHashtable();

//Sort images relative to posX ascend
    java.util.Collections.sort(images);

    int listSize = images.size();
    Long key;
    for (int i = 0; i < listSize; i++)
    {
      key = (Long)images.get(i);
      int startX = ExcelToolkit.getFactor1FromKey(key), startCell;
      int width = ExcelToolkit.getFactor2FromKey(key), endCell;
      // Classifies the start against the source boundaries; each branch below sets startCell as a
      // grid coordinate and then classifies the end against listXY.
      int []location = locate(splitdXY, startX);

      if (location[0] == PRIOR_FIELD)
      {
        // Before the first source boundary, step back from that boundary's grid coordinate by the
        // same distance: a first boundary of 100 mapped to 40 with startX 90 gives startCell 30.
        // The new pair goes to the front of both lists.
        startCell = locateMap.get(location[1]) - (location[1] - startX);
        listXY = insertSorted(listXY, startCell, 0);

        splitdXY = insertSorted(splitdXY, startX, 0);
        locateMap.put(startX, startCell);

        int startOffset = 0, endOffset, end = startCell + width;

        // If end falls inside the grid, the end cell is the boundary at or before it and the
        // remainder is the offset. If end is past the grid, a new boundary is added to both lists
        // and to the map, so the image ends on a line with offset 0.
        location = locate(listXY, end);
        if (location[0] == BETWEEN_FIELD)
        {
          endCell = location[1];
          endOffset = end - location[1];
        } else if (location[0] == BEHIND_FIELD)
        {
          listXY = addSorted(listXY, end);
          splitdXY = addSorted(splitdXY, startX + width);
          locateMap.put(startX + width, end);
          endCell = end;
          endOffset = 0;
          listXY.sort();
          splitdXY.sort();
        } else
        {
          // Any other result also makes end a grid boundary, but only listXY receives it.
          endCell = end;
          listXY = insertSorted(listXY, end, 0);
          endOffset = 0;
          listXY.sort();
        }

        imgMap.put(key, new Long(ExcelToolkit.createKey(startCell, endCell)));
        imageInfo.put(key, new ImageLocInfo(startOffset, endOffset)); 

      } else if (location[0] == BEHIND_FIELD)
      {
        // After the last source boundary, keep the same distance past that boundary's grid
        // coordinate: a last boundary of 200 mapped to 80 with startX 230 gives startCell 110.
        // Appending keeps both lists ascending.
        int offset = startX - location[1];
        int posTmp = locateMap.get(location[1]);
        if (posTmp == -1)
        {
          // With an empty splitdXY, locate reports boundary 0, and a lookup result of -1 is taken
          // as grid coordinate 0.
          posTmp = 0;
        }
        startCell = posTmp + offset;
        listXY = addSorted(listXY, startCell);
        splitdXY = addSorted(splitdXY, startX);
        locateMap.put(startX, startCell);

        int startOffset = 0, endOffset, end = startCell + width;

        location = locate(listXY, end);
        if (location[0] == BEHIND_FIELD)
        {
          listXY = addSorted(listXY, end);
          splitdXY = addSorted(splitdXY, startX + width);
          locateMap.put(startX + width, end);
          endCell = end;
          endOffset = 0;
          listXY.sort();
        } else
        {
          endCell = location[1];
          endOffset = end - location[1];
        }

        imgMap.put(key, new Long(ExcelToolkit.createKey(startCell, endCell)));
        imageInfo.put(key, new ImageLocInfo(startOffset,  endOffset)); 
      } else // (location[0] == BETWEEN_FIELD )
      {
        // Inside the source range, startCell is the grid coordinate of the boundary at or before
        // startX and startOffset is the remainder. For example, boundary 100 mapped to 40, startX
        // 115 and width 30 give startOffset 15 and end 85.
        startCell = locateMap.get(location[1]);
        int startOffset = startX - location[1];
        int endOffset, end = startCell + startOffset + width;

        location = locate(listXY, end);
        if (location[0] == BETWEEN_FIELD)
        {
          endCell = location[1];
          endOffset = end - location[1];
        } else
        {
          listXY = addSorted(listXY, end);
          splitdXY = addSorted(splitdXY, startX + width);
          locateMap.put(startX + width, end);
          endCell = end;
          endOffset = 0;
          listXY.sort();
        }

        imgMap.put(key, new Long(ExcelToolkit.createKey(startCell, endCell)));  
        imageInfo.put(key, new ImageLocInfo(startOffset,  endOffset));
      }
    }
    // Coordinates become listXY indices only after every image is placed, because a later image
    // can insert boundaries in front and shift the indices.
    this.imgMap = imgMap;
    makeImageInfo(imgMap);

  }

  /**
   * Recomputes each image's end against mergeData while keeping its stored start index and start
   * offset. It needs imageInfo to hold an entry for every image, as makeImageLocation() provides.
   * An end past the last boundary is appended, and the list, possibly grown, is returned.
   */
  public IntArrayList makeImageLocation(IntArrayList mergeData)
  {
    mergeData.sort();
    int listSize = images.size();
    for (int i = 0; i < listSize; i++)
    {
      Long key = (Long)images.get(i);
      int width = ExcelToolkit.getFactor2FromKey(key), endCell;
      ImageLocInfo imgLoc = (ImageLocInfo)imageInfo.get(key);
      int startCell = imgLoc.getStartCell();
      int startOffset = imgLoc.getStartOffset();
      // startCell is an index into the sorted mergeData, so the start coordinate is that boundary
      // plus the stored offset.
      int endOffset, startX = (int)mergeData.get(startCell) + startOffset;
      int end = startX + width;

      int []location = locate(mergeData, end);
      if (location[0] == BETWEEN_FIELD)
      {
        // Here endCell becomes an index, not a coordinate as in the first pass.
        endCell = mergeData.indexOf(location[1]);
        endOffset = end - location[1];
      } else //(location[0] == BEHIND_FIELD)
      {
        mergeData = addSorted(mergeData, end);
        endCell = mergeData.indexOf(end);
        endOffset = 0;
      }

      imgLoc.setEndCell(endCell);
      imgLoc.setEndOffset(endOffset);
      imageInfo.put(key, imgLoc);
    }
    return mergeData;
  }

  /**
   * Replaces each image's start and end coordinates from imgMap with their indices in the sorted
   * listXY; the offsets already in imageInfo are kept.
   */
  public void makeImageInfo(LongKeyHashtable imgMap)
  {
    int listSize = images.size();
    listXY.sort();
    for (int i = 0; i < listSize; i++)
    {
      Long key = (Long)images.get(i);
      long value = ((Long)imgMap.get(key)).longValue();
      int startX = ExcelToolkit.getFactor1FromKey(value);
      int endX = ExcelToolkit.getFactor2FromKey(value);
      int startCell = listXY.indexOf(startX);
      int endCell = listXY.indexOf(endX);
      ImageLocInfo imgLoc = (ImageLocInfo)imageInfo.get(key);
      imgLoc.setStartCell(startCell);
      imgLoc.setEndCell(endCell);
      imageInfo.put(key, imgLoc);
    }
  }

}
