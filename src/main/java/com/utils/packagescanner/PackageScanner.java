package com.utils.packagescanner;

import android.content.Context;

import java.io.File;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;

import dalvik.system.DexFile;

/**
 * 包扫描: annotations of objects and the annotated classes of a package
 */
public class PackageScanner {

	/** The annotation of that type on obj's class or the nearest superclass that has it, or null. */
	public static Object getAnnota(Object obj, Class<? extends Annotation> annotation) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			Annotation a = c.getAnnotation(annotation);
			if (a != null) return a;
		}
		return null;
	}

	/** The classes of the package (and its sub-packages) that carry the annotation. */
	public static List<Class<?>> scanPackage(Context context, String packageName, Class<? extends Annotation> annotation) {
		ClassLoader loader = context.getClassLoader();
		Set<String> names = new LinkedHashSet<>();
		try {
			// a class path of folders and jars (the JVM)
			String path = packageName.replace('.', '/');
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					addFolder(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, names);
				} else if ("jar".equals(url.getProtocol())) {
					Enumeration<JarEntry> es = ((JarURLConnection) url.openConnection()).getJarFile().entries();
					while (es.hasMoreElements()) {
						String n = es.nextElement().getName();
						if (n.startsWith(path + "/") && n.endsWith(".class"))
							names.add(n.substring(0, n.length() - 6).replace('/', '.'));
					}
				}
			}
			// the app's dex file (a device)
			if (names.isEmpty()) {
				Enumeration<String> es = new DexFile(context.getPackageCodePath()).entries();
				while (es.hasMoreElements()) {
					String n = es.nextElement();
					if (n.startsWith(packageName + ".")) names.add(n);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		List<Class<?>> classes = new ArrayList<>();
		for (String n : names) {
			try {
				Class<?> c = Class.forName(n, false, loader);
				if (c.isAnnotationPresent(annotation)) classes.add(c);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return classes;
	}

	private static void addFolder(File dir, String packageName, Set<String> names) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) addFolder(f, packageName + "." + f.getName(), names);
			else if (f.getName().endsWith(".class"))
				names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
		}
	}
}
