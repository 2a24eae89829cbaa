/*
 * Maps the v element of an XML reply to an integer version code using Simple XML; the field has no
 * setter and is filled by the framework.
 */
package fentavio.tbit.com.network.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Update {

    @Element(name = "v")
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "Update{" +
                "versionCode=" + versionCode +
                '}';
    }
}
