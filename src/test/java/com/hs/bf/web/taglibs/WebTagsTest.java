/*
 * Tests the theme and page tags with TagPage contexts built from WebFakes requests, sessions and
 * contexts over a JUnit folder. Each test reads what a tag wrote from page.written, or the
 * attributes it set. ThemeManager.init scans theme.xml files under the theme root and puts itself
 * in the context attribute map as themeManager, where the theme tags find it. The parameter filter
 * is switched on through a bizflowProps context attribute. The last test parses WEB-INF/hwweb.tld
 * and checks each declared tag against its class by reflection.
 */
package com.hs.bf.web.taglibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.hs.bf.web.theme.ThemeManager;
import com.hs.frmwk.common.ini.IniFile;
import com.hs.frmwk.web.resource.ResourceBag;

import testsupport.TagPage;
import testsupport.WebFakes;

/** The theme manager with the theme tags, the generic page tags, and their descriptor. */
public class WebTagsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes themes/<name>/theme.xml with the given name and active flag, the layout that
	 * ThemeManager scans.
	 */
	private void theme(String name, boolean active) throws Exception {
		File d = new File(dir.getRoot(), "themes/" + name);
		d.mkdirs();
		Files.writeString(new File(d, "theme.xml").toPath(), "<theme><name>" + name + "</name><active>" + active + "</active></theme>");
	}

	/** Themes are scanned, the system INI's active theme wins over the parameter, and the tags render against it. */
	@Test
	public void scansThemesAndRendersTheThemeTags() throws Exception {
		theme("default", true);
		theme("blue", true);
		theme("classic", false);
		File ini = dir.newFile("system.ini");
		Files.writeString(ini.toPath(), "[THEME]\nDEFAULT_THEME=blue\n");
		Map<String, Object> attrs = new HashMap<>();
		// The system INI reaches ThemeManager as an IniFile object under the hwiniSystem context
		// attribute, not as a path.
		attrs.put("hwiniSystem", new IniFile(ini.getPath()));
		ServletContext context = WebFakes.context(dir.getRoot(), attrs);
		new ThemeManager().init(WebFakes.config(context, Map.of("com.hs.bf.web.theme.root", "/themes", "com.hs.bf.web.theme.default", "default")));
		ThemeManager manager = (ThemeManager) attrs.get("themeManager");
		// All three themes are scanned, but classic is marked inactive and isExistTheme does not
		// report it.
		assertEquals(3, manager.getThemes().size());
		assertEquals("blue", manager.getDefaultThemeName());
		assertTrue(!manager.isExistTheme("classic"));

		Map<String, Object> session = new HashMap<>();
		// The session asks for the inactive classic theme. The button is expected to render with
		// blue, the default theme, instead.
		session.put("ThemeSessionKey", "classic");
		session.put("Language", "ko");
		TagPage page = new TagPage(WebFakes.request(Map.of(), WebFakes.session(session, context)), null, WebFakes.session(session, context), context);
		ThemeButtonTag button = new ThemeButtonTag();
		button.setPageContext(page);
		button.setUseInputButton(false);
		button.setValue("OK");
		button.setIcon("ok.gif");
		button.setUselang(true);
		button.doStartTag();
		// With uselang set, the icon path is built from the theme name, a langs folder, the
		// session's Language and the icon file.
		assertTrue(page.written.toString(), page.written.toString().contains("src=\"/app/themes/blue/langs/ko/ok.gif\""));

		ThemeTabTag tabs = new ThemeTabTag();
		tabs.setPageContext(page);
		tabs.setClassname("tabs");
		tabs.setSelectedTab("Two");
		tabs.setSelectedTabLinkStyleClass("on");
		tabs.setTabsOrder(List.of("One", "Two"));
		tabs.setTabLinks(Map.of("One", "1.jsp", "Two", "2.jsp"));
		tabs.doStartTag();
		// The selected tab, Two, gets the selected-link class on its li element.
		assertTrue(page.written.toString().contains("<li class=\"on\"><a href=\"2.jsp\"><span>Two</span></a></li>"));
	}

	/** The parameter filter takes out a tag of any name, not only one starting with a letter of "script" or "img". */
	@Test
	public void filtersATagOfAnyName() throws Exception {
		com.hs.bf.web.props.Properties props = new com.hs.bf.web.props.Properties();
		props.setProperty("com.hs.bf.web.parameterFilter", "ON");
		Map<String, Object> app = new HashMap<>(Map.of("bizflowProps", props));
		// The anchor carries an event handler. With the filter ON, both the tag and its text are
		// expected to be dropped, leaving Report.
		TagPage page = new TagPage(WebFakes.request(Map.of("title", "Report<a onclick=\"show()\">more</a>"), WebFakes.session(new HashMap<>())),
				null, WebFakes.session(new HashMap<>()), WebFakes.context(dir.getRoot(), app));
		ParameterTag param = new ParameterTag();
		param.setPageContext(page);
		param.setId("title");
		param.setName("title");
		param.doStartTag();
		// ParameterTag stores the filtered value as a page attribute under its id.
		assertEquals("Report", page.getAttribute("title"));
	}

	/** Parameters re-encoded by the session's charsets (filtered but for session info), resource scripts, the session check. */
	@Test
	public void genericTagsWork() throws Exception {
		Map<String, Object> app = new HashMap<>();
		com.hs.bf.web.props.Properties props = new com.hs.bf.web.props.Properties();
		props.setProperty("com.hs.bf.web.parameterFilter", "ON");
		app.put("bizflowProps", props);
		Map<String, Object> session = new HashMap<>();
		session.put("FromCharSet", "ISO-8859-1");
		session.put("ToCharSet", "UTF-8");
		// Models a UTF-8 request that was read as ISO-8859-1. The tag is expected to re-decode it
		// using the session's FromCharSet and ToCharSet.
		String mangled = new String("한글<script>x</script>".getBytes("UTF-8"), "ISO-8859-1");
		TagPage page = new TagPage(WebFakes.request(Map.of("title", mangled, "si", "<SESSIONINFO USERID=\"1\"/>"), WebFakes.session(session)),
				null, WebFakes.session(session), WebFakes.context(dir.getRoot(), app));
		ParameterTag param = new ParameterTag();
		param.setPageContext(page);
		param.setId("title");
		param.setName("title");
		param.doStartTag();
		// Both steps are applied: the Korean text is restored and the script element, with its
		// content, is removed.
		assertEquals("한글", page.getAttribute("title"));
		param.setId("si");
		param.setName("si");
		param.doStartTag();
		// The si parameter holds SESSIONINFO markup and passes the filter unchanged.
		assertEquals("<SESSIONINFO USERID=\"1\"/>", page.getAttribute("si"));
		// the pooled tag on another session's page: that session's (default) charsets, not the first one's
		TagPage other = new TagPage(WebFakes.request(Map.of("title", mangled), WebFakes.session(new HashMap<>())),
				null, WebFakes.session(new HashMap<>()), WebFakes.context(dir.getRoot(), app));
		param.setPageContext(other);
		param.setId("title");
		param.setName("title");
		param.doStartTag();
		// Left undecoded: the expected value is the same mangled text the request carried.
		assertEquals(new String("한글".getBytes("UTF-8"), "ISO-8859-1"), other.getAttribute("title"));
		// useBuffer of one tag is not the setting of another
		new RequestHelperTag().setUseBuffer(true);
		RequestHelperTag helper = new RequestHelperTag();
		helper.setPageContext(other);
		helper.setId("rh");
		helper.doStartTag();
		assertEquals(null, other.getRequest().getAttribute(RequestHelperTag.REQUEST_ATTR_NAME));
		TagData multiple = new TagData(new Object[][] {{"id", "picks"}, {"multiple", "true"}});
		// With multiple set to true, the TEI declares the scripting variable as a String array.
		assertEquals("java.lang.String[]", new ParameterTei().getVariableInfo(multiple)[0].getClassName());

		File res = dir.newFolder("res");
		Files.writeString(new File(res, "res_en.xml").toPath(), "<r><s sectionid=\"stringtable\"><i itemid=\"ASK\">Delete %s?</i></s></r>");
		// reloadAllResources loads res_en.xml from the new folder. Item ASK holds a %s placeholder
		// for the argument.
		ResourceBag.reloadAllResources(res.getPath(), "res_", ".xml");
		ResourceJSExprTag js = new ResourceJSExprTag();
		js.setPageContext(page);
		js.setTask("confirm");
		js.setResid("ASK");
		js.setArgs(new Object[] {"\"a\""});
		js.setRetvar("ok");
		js.doStartTag();
		// The argument "a" replaces %s, its quotes are escaped inside the JavaScript string
		// literal, and the result is assigned to the retvar ok.
		assertTrue(page.written.toString(), page.written.toString().contains("var ok = confirm(\"Delete \\\"a\\\"?\");"));
		WizardTag wizard = new WizardTag();
		wizard.setPageContext(page);
		wizard.setResourceBag(new com.hs.bf.web.xslt.resource.ResourceBag());
		wizard.setLanguage("en");
		wizard.setActions(new WizardActionButton[] {new WizardActionButton(WizardActionButton.CANCEL, true)});
		// Only doEndTag is called, and the button row is expected from it alone. The cancel button
		// calls cancel_onClick.
		wizard.doEndTag();
		assertTrue(page.written.toString(), page.written.toString().contains("onclick='cancel_onClick()'></td></tr>"));

		WebFakes.Answer answer = new WebFakes.Answer();
		// A session with no attributes is treated as not logged in.
		TagPage anonymous = new TagPage(WebFakes.request(Map.of(), WebFakes.session(new HashMap<>())), WebFakes.response(answer),
				WebFakes.session(new HashMap<>()), WebFakes.context(dir.getRoot(), app));
		SessionCheckTag check = new SessionCheckTag();
		check.setPageContext(anonymous);
		check.doStartTag();
		// The session check redirects to the error page through the response, then ends the page
		// with SKIP_PAGE.
		assertEquals("/app/error.jsp", answer.redirect);
		assertEquals(Tag.SKIP_PAGE, check.doEndTag());
	}

	/** The pages' descriptor WEB-INF/hwweb.tld: each tag names a tag class (and TEI class) of the part, each attribute a setter of it. */
	@Test
	public void theDescriptorNamesEachTagWithItsSetters() throws Exception {
		NodeList tags = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/hwweb.tld"))
				.getElementsByTagName("tag");
		// Twelve tags are declared. Adding or removing one in the descriptor changes this count.
		assertEquals(12, tags.getLength());
		for (int i = 0; i < tags.getLength(); i++) {
			Element tag = (Element) tags.item(i);
			// Class.forName fails the test if a named tag class cannot be loaded.
			Class<?> c = Class.forName(tag.getElementsByTagName("tag-class").item(0).getTextContent());
			assertTrue(c.getName(), Tag.class.isAssignableFrom(c));
			NodeList tei = tag.getElementsByTagName("tei-class");
			assertTrue(tei.getLength() == 0 || TagExtraInfo.class.isAssignableFrom(Class.forName(tei.item(0).getTextContent())));
			List<String> setters = new java.util.ArrayList<>();
			// The writable bean properties found by introspection are the attributes that a tag's
			// setters can receive.
			for (PropertyDescriptor p : Introspector.getBeanInfo(c).getPropertyDescriptors())
				if (p.getWriteMethod() != null) setters.add(p.getName());
			NodeList names = tag.getElementsByTagName("name");
			// The loop starts at 1 because the first name element of a tag is the tag's own name;
			// the rest are its attribute names.
			for (int k = 1; k < names.getLength(); k++)
				assertTrue(c.getName() + " " + names.item(k).getTextContent(), setters.contains(names.item(k).getTextContent()));
		}
	}
}
