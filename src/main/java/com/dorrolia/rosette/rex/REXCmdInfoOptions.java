/*
 * Holds the flags for the info mode of the command line; args4j fills the fields from -version,
 * -languages, -entityTypes and -rootDir, and callers read them through the getters.
 */
package com.dorrolia.rosette.rex;

import org.kohsuke.args4j.Option;

/**
 * Options to get rex-je info.
 *
 */
public class REXCmdInfoOptions {

	/**
	 * Display rex-je version.
	 */
	@Option(name = "-version", usage = "Display rex-je version")
	private boolean version;

	/**
	 * Display supported languages.
	 */
	@Option(name = "-languages", usage = "Display the supported languages and their processor types.  Requires rootDir")
	private boolean languages;

	/**
	 * Display supported entity types.
	 */
	@Option(name = "-entityTypes", usage = "Display the supported entity types for each language.  Requires rootDir")
	private boolean entityTypes;

	/**
	 * Stays null unless -rootDir is given or setRootDir is called; the usage text of -languages
	 * and -entityTypes says they need it.
	 */
	@Option(name = "-rootDir", metaVar = "<root_dir>", usage = "Path to rex-je root directory")
	private String rootDir;

	public boolean isVersion() {
		return version;
	}

	public boolean isLanguages() {
		return languages;
	}

	public boolean isEntityTypes() {
		return entityTypes;
	}

	public String getRootDir(){
		return rootDir;
	}

	public void setRootDir(String path){
        rootDir = path;
    }
}
