/*
 * Turns an activity's simple class name into a statistics page key and queues a login-statistics
 * LogObject carrying it. recordSoon knows two names, the main and login activities. Any other
 * name, or a null or empty one, logs nothing. BaseActivity calls both methods from onCreate.
 */
package fentario.mchatcore.ui;

import fentario.mchatcore.logic.statistics.StatisticsFactory;
import fentario.mchatcore.model.statistics.LogObject;
import fentario.mchatcore.ui.activity.login.LoginActivity;
import fentario.mchatcore.ui.main.v2.MainActivity;
import fentario.mchatcore.util.Util;

public class BaseActivityHelper {

  public static void record (String activityName) {
    if(Util.isNullOrEmpty(activityName)) {
      return;
    }
    String page = null;

    if(!Util.isNullOrEmpty(page)){
      StatisticsFactory.getLoginStatIns().addLogObject(new LogObject (14213).putParam("page", page));
    }
  }

  public static void recordSoon (String activityName) {
    if(Util.isNullOrEmpty(activityName)) {
      return;
    }
    String page = null;
    if(activityName.equals(MainActivity.class.getSimpleName())) {
      page = "user.homepage";
    } else if(activityName.equals(LoginActivity.class.getSimpleName())) {
      page = "login.index";
    }
    if(!Util.isNullOrEmpty(page)){
      StatisticsFactory.getLoginStatIns().addLogObject(new LogObject (14213).putParam("page", page),true);
    }
  }
}
