package androidx.navigation.common;

public final class R {
  private R() {
  }

  public static final class attr {
    private attr() {
    }

    public static final int action;

    public static final int argType;

    public static final int destination;

    public static final int enterAnim;

    public static final int exitAnim;

    public static final int launchSingleTop;

    public static final int mimeType;

    public static final int nullable;

    public static final int popEnterAnim;

    public static final int popExitAnim;

    public static final int popUpTo;

    public static final int popUpToInclusive;

    public static final int popUpToSaveState;

    public static final int restoreState;

    public static final int route;

    public static final int startDestination;

    public static final int uri;

    static {
      action = 0x7f030005;
      argType = 0x7f030043;
      destination = 0x7f030169;
      enterAnim = 0x7f0301af;
      exitAnim = 0x7f0301bb;
      launchSingleTop = 0x7f03027a;
      mimeType = 0x7f03031a;
      nullable = 0x7f030361;
      popEnterAnim = 0x7f030391;
      popExitAnim = 0x7f030392;
      popUpTo = 0x7f030393;
      popUpToInclusive = 0x7f030394;
      popUpToSaveState = 0x7f030395;
      restoreState = 0x7f0303c8;
      route = 0x7f0303de;
      startDestination = 0x7f03043e;
      uri = 0x7f030519;
    }
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] NavAction;

    public static final int NavAction_android_id = 0;

    public static final int NavAction_destination = 1;

    public static final int NavAction_enterAnim = 2;

    public static final int NavAction_exitAnim = 3;

    public static final int NavAction_launchSingleTop = 4;

    public static final int NavAction_popEnterAnim = 5;

    public static final int NavAction_popExitAnim = 6;

    public static final int NavAction_popUpTo = 7;

    public static final int NavAction_popUpToInclusive = 8;

    public static final int NavAction_popUpToSaveState = 9;

    public static final int NavAction_restoreState = 10;

    public static final int[] NavArgument;

    public static final int NavArgument_android_defaultValue = 1;

    public static final int NavArgument_android_name = 0;

    public static final int NavArgument_argType = 2;

    public static final int NavArgument_nullable = 3;

    public static final int[] NavDeepLink;

    public static final int NavDeepLink_action = 1;

    public static final int NavDeepLink_android_autoVerify = 0;

    public static final int NavDeepLink_mimeType = 2;

    public static final int NavDeepLink_uri = 3;

    public static final int[] NavGraphNavigator;

    public static final int NavGraphNavigator_startDestination = 0;

    public static final int[] Navigator;

    public static final int Navigator_android_id = 1;

    public static final int Navigator_android_label = 0;

    public static final int Navigator_route = 2;

    static {
      NavAction = new int[] { android.R.attr.id, 0x7f030169, 0x7f0301af, 0x7f0301bb, 0x7f03027a, 0x7f030391, 0x7f030392, 0x7f030393, 0x7f030394, 0x7f030395, 0x7f0303c8 };
      NavArgument = new int[] { android.R.attr.name, android.R.attr.defaultValue, 0x7f030043, 0x7f030361 };
      NavDeepLink = new int[] { android.R.attr.autoVerify, 0x7f030005, 0x7f03031a, 0x7f030519 };
      NavGraphNavigator = new int[] { 0x7f03043e };
      Navigator = new int[] { android.R.attr.label, android.R.attr.id, 0x7f0303de };
    }
  }
}
