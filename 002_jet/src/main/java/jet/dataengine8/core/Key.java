package jet.dataengine8.core;

import jet.connect.DbValue;

/**
 * One entry of a Sort: the values it is ordered by, and a flag carried along with them (for
 * example whether the value is selected).
 */
class Key {
   DbValue[] values;
   boolean flag;

   Key(DbValue[] values) {
      this.values = values;
   }

   Key(DbValue[] values, boolean flag) {
      this.values = values;
      this.flag = flag;
   }

   /**
    * Compares value by value; flags[i] true orders the i-th values ascending, false descending.
    * A null value comes before any other.
    */
   int compareTo(Key other, boolean[] flags) {
      for(int i = 0; i < this.values.length; ++i) {
         int c = this.values[i].compareTo(other.values[i]);
         if (c != 0) {
            return flags != null && i < flags.length && !flags[i] ? -c : c;
         }
      }

      return 0;
   }
}
