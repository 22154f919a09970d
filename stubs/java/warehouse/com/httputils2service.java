// Stand-in for the httputils2service library module; config only declares it.
package warehouse.com;

public class httputils2service {
}
