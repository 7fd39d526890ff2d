package jet.server.schedule;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jet.server.log.ServiceLogger;

/**
 * Helpers of the scheduler and of deploying files.
 */
public class SchdTools {
    /** copies the file over the target, making the target's folder; false (logged) if it failed */
    public static boolean copyFile(File source, File target) {
        try {
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
        catch (IOException e) {
            ServiceLogger.logError(e);
            return false;
        }
    }
}
