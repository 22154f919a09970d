package warehouse.com;

/** The app's webviewqr module: config only declares it, none of its members is called here. */
public class webviewqr {
}
