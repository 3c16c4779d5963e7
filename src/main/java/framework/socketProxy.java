package framework;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.net.InetAddress;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the proxies of an XML file, one element each:
 * &lt;proxy id="13" localPort="18013" address="127.0.0.1" port="80" entry="0" http="false"/&gt;.
 * entry and http may be left out.
 */
public class socketProxy {
	private String m_file;

	public socketProxy(String file)
	{
		m_file = file;
	}

	/**
	 * A missing or unreadable file gives no proxies.
	 */
	public Vector<conf_proxy> getConfigure()
	{
		Vector<conf_proxy> result = new Vector<conf_proxy>();
		File file = new File(m_file);

		if (!file.exists())
		{
			return result;
		}

		try
		{
			// Every proxy element in the document, at any depth.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("proxy");

			for (int i = 0; i < nodes.getLength(); ++i)
			{
				Element e = (Element) nodes.item(i);
				conf_remote remote = new conf_remote();

				// A missing localPort, port or id reads as "", which does not parse; the list is
				// then emptied.
				remote.setLocalPort(Integer.parseInt(e.getAttribute("localPort")));
				// The address may be a host name, which is resolved here.
				remote.setAddress(InetAddress.getByName(e.getAttribute("address")));
				remote.setPort(Integer.parseInt(e.getAttribute("port")));
				// A missing entry gives 0. A missing http reads as "" and gives false.
				remote.setIdEntry(e.hasAttribute("entry") ? Long.parseLong(e.getAttribute("entry")) : 0);
				remote.setHttp("true".equalsIgnoreCase(e.getAttribute("http")));

				conf_proxy proxy = new conf_proxy();
				proxy.setId(Integer.parseInt(e.getAttribute("id")));
				proxy.setRemote(remote);
				result.add(proxy);
			}
		}
		catch (Exception e)
		{
			System.out.println("proxy config " + m_file + " unreadable: " + e);
			// One bad element discards all of them, so a file never gives part of its proxies.
			result.clear();
		}

		return result;
	}
}
