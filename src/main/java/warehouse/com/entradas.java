package warehouse.com;

/** The app's entradas module: config only declares it, none of its members is called here. */
public class entradas {
}
