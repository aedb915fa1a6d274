/*
 * Plain data holder with public string fields for id, name and prn.
 */
package in.ac.zenlara.ematrix.model;

public class Student {

    public String id;
    public String name;
    public String prn;


}
