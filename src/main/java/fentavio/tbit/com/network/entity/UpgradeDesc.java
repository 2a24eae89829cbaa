/*
 * Reads an XML element named language that holds repeated d entries into a list of description
 * strings through Simple XML.
 */
package fentavio.tbit.com.network.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class UpgradeDesc {

    @ElementList(name = "language", entry = "d")
    private List<String> desc;


    public List<String> getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "UpgradeDesc{" +
                "desc=" + desc +
                '}';
    }
}
