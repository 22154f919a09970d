// Stand-in for the xuiviewsutils library module; config only declares it.
package warehouse.com;

public class xuiviewsutils {
}
