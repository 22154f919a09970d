package warehouse.com;

/** The app's revisionfactura module: config only declares it, none of its members is called here. */
public class revisionfactura {
}
