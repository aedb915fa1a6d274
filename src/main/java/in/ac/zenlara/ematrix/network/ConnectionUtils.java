package in.ac.zenlara.ematrix.network;

/**
 * Utitlity class for managing stuff related to network connectivity.
 */
public class ConnectionUtils {

}
