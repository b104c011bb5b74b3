package kd.bos.dataentity.resource;

/**
 * Stand-in for the host platform: the resource manager. A run has one language, so the text is
 * its own resource; {n} is filled from args when any are given.
 */
public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        String result = text;
        for (int i = 0; args != null && i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
