// Stand-in for TimeHelper of the cmri.utils library, which no registry serves: only the members
// this project calls.
package cmri.utils.lang;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {

    public static String toString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
