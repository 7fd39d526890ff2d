/*
 * Supplies environment settings with no home path and a caller-given temporary path, which is also
 * used for both path arguments of the data cache options.
 */
package jet.dataengine8;

import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

public class DataServiceEnvironmentProperties implements JEnvironmentProperties {
   private final String homePath;
   private final String temporaryPath;

   public DataServiceEnvironmentProperties(String temporaryPath) {
      this.homePath = null;
      this.temporaryPath = temporaryPath;
   }

   public String getHomePath() {
      return this.homePath;
   }

   public String getTemporaryPath() {
      return this.temporaryPath;
   }

   public DataCacheOption getDataCacheOption() {
      // A new option object is built on each call, with fixed numeric settings.
      return new DataCacheOption(this.temporaryPath, this.temporaryPath, 2048, 0, 1, 100, 2147483648L);
   }
}
