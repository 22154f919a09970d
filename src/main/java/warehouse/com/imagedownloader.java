package warehouse.com;

/** The app's imagedownloader module: config only declares it, none of its members is called here. */
public class imagedownloader {
}
