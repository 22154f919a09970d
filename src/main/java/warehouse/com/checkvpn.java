package warehouse.com;

/** The app's checkvpn module: config only declares it, none of its members is called here. */
public class checkvpn {
}
