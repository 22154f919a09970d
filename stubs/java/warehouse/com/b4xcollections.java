// Stand-in for the b4xcollections library module; config only declares it.
package warehouse.com;

public class b4xcollections {
}
