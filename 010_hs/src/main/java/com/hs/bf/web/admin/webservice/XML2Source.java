package com.hs.bf.web.admin.webservice;

import com.hs.bf.web.admin.webservice.config.Activities;
import com.hs.bf.web.admin.webservice.config.Activity;
import com.hs.bf.web.admin.webservice.config.Variable;
import com.hs.bf.web.admin.webservice.config.Variables;
import com.hs.bf.web.admin.webservice.config.Webservice;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Writes the Java source of a process's web service from its configuration: a class named after
 * the service, in the default package, extending BasicService, with one operation per activity.
 * Each operation completes its activity with the caller's comment. The start activity's operation
 * first creates a process instance with its variables (the activity is the instance's first) and
 * answers the instance's ID; any other activity's operation finds the instance by its key variables
 * and sets its other variables. Each operation logs in with the caller's login ID and password and
 * logs out. A complex variable's class is the class of its xsdType in the jar generated from its
 * WSDL.
 */
public class XML2Source {

	private Webservice wsConfig = null;
	private PrintStream out = null;
	private JarFile externalJarFile = null;

	public XML2Source(Webservice wsConfig, PrintStream out) {
		this.wsConfig = wsConfig;
		this.out = out;
	}

	public void setExternalJarFile(JarFile externalJarFile) {
		this.externalJarFile = externalJarFile;
	}

	public void generate() throws Exception {
		out.println("// Web service of the process \"" + wsConfig.getProcessDefinitionName() + "\" (definition "
				+ wsConfig.getProcessDefinitionID() + "), generated from its configuration.");
		out.println("import com.hs.bf.wf.jo.*;");
		out.println("import com.hs.bf.wf.jo.webservice.BasicService;");
		out.println();
		out.println("public class " + wsConfig.getServiceName() + " extends BasicService {");
		Activities acts = wsConfig.getActivities();
		for (int i = 0; null != acts && i < acts.getActivityCount(); i++) {
			writeOperation(acts.getActivity(i));
		}
		out.println("}");
	}

	private void writeOperation(Activity act) throws Exception {
		boolean start = act.isStart();
		Variables vars = act.getVariables();
		out.println();
		out.println(start ? "\t/** Creates a process instance with the variables and completes its first activity; answers the instance's ID. */"
				: "\t/** Completes the activity of the process instance that the key variables find. */");
		out.println("\tpublic " + (start ? "int " : "void ") + identifier(act.getName()) + "(String loginID, String password"
				+ parameters(vars, start) + ", String comment) throws HWException {");
		out.println("\t\t_login(loginID, password);");
		out.println("\t\ttry {");
		if (start) {
			out.println("\t\t\tHWProcessDefinition definition = new HWProcessDefinitionImpl(_getSessionInfoXML(), "
					+ wsConfig.getProcessDefinitionID() + ");");
			out.println("\t\t\tHWProcessVariables variables = definition.getProcessVariables();");
			for (int i = 0; null != vars && i < vars.getVariableCount(); i++) {
				out.println("\t\t\t_setProcessVariable(variables, " + arguments(vars.getVariable(i)) + ");");
			}
			out.println("\t\t\tHWVariant processID = new HWVariant();");
			out.println("\t\t\tHWActivity activity = definition.createInstance(" + quote(wsConfig.getProcessDefinitionName())
					+ ", \"\", " + wsConfig.getUrgent() + ", true, true, " + wsConfig.getProcessInstanceFolderID() + ", "
					+ wsConfig.getProcessArchiveFolderID() + ", \"\", (HWAttachments) null, variables, processID).getParentActivity();");
		} else {
			for (int i = 0; null != vars && i < vars.getVariableCount(); i++) {
				if (vars.getVariable(i).isKey()) out.println("\t\t\t_addLookupKey(" + arguments(vars.getVariable(i)) + ");");
			}
			out.println("\t\t\tHWActivity activity = _lookupActivity(" + quote(act.getName()) + ");");
			for (int i = 0; null != vars && i < vars.getVariableCount(); i++) {
				if (!vars.getVariable(i).isKey()) out.println("\t\t\t_setProcessVariable(activity, " + arguments(vars.getVariable(i)) + ");");
			}
		}
		out.println("\t\t\t_addComment(activity, comment);");
		out.println("\t\t\tactivity.complete();");
		if (start) out.println("\t\t\treturn processID.getValue();");
		out.println("\t\t} finally {");
		out.println("\t\t\t_logout();");
		out.println("\t\t}");
		out.println("\t}");
	}

	/** The scope, name and parameter of a variable. */
	private static String arguments(Variable var) {
		return "'" + var.getScope() + "', " + quote(var.getName()) + ", " + identifier(var.getName());
	}

	/** The parameters of the variables, each after a comma; a key variable of the start is set as any other. */
	private String parameters(Variables vars, boolean start) throws Exception {
		StringBuffer params = new StringBuffer();
		for (int i = 0; null != vars && i < vars.getVariableCount(); i++) {
			Variable var = vars.getVariable(i);
			params.append(", ").append(javaType(var, !start && var.isKey())).append(' ').append(identifier(var.getName()));
		}
		return params.toString();
	}

	/** A key is looked up as a number or a string; a value takes the Java type of its value type. */
	private String javaType(Variable var, boolean key) throws Exception {
		String type = var.getType();
		if ("N".equals(type)) return "double";
		if (key || "S".equals(type) || "P".equals(type)) return "String";
		if ("D".equals(type)) return "java.util.Calendar";
		if ("X".equals(type)) return complexClass(var);
		throw new Exception("Unsupported type " + type + " of the variable " + var.getName());
	}

	private String complexClass(Variable var) throws Exception {
		if (null != externalJarFile) {
			for (Enumeration e = externalJarFile.entries(); e.hasMoreElements();) {
				String name = ((JarEntry) e.nextElement()).getName();
				if (name.equals(var.getXsdType() + ".class") || name.endsWith("/" + var.getXsdType() + ".class")) {
					return name.substring(0, name.length() - 6).replace('/', '.');
				}
			}
		}
		throw new Exception("No class for the type " + var.getXsdType() + " of the variable " + var.getName());
	}

	/** The name with each character that no Java identifier holds replaced by '_'. */
	private static String identifier(String name) {
		StringBuffer id = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			id.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		if (0 == id.length() || !Character.isJavaIdentifierStart(id.charAt(0))) id.insert(0, '_');
		return id.toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
