package warehouse.com;

/** The app's transportista module: config only declares it, none of its members is called here. */
public class transportista {
}
