/*
 * Supplies the plug-in's localized user-interface strings through Eclipse NLS. When the class is
 * first loaded, its static initializer calls NLS.initializeMessages with the canonical class name
 * as the bundle name. That call gives each public static String field the value stored under the
 * key of the same name in that message bundle. Callers read the fields directly, and the private
 * constructor means no instance is ever made.
 */
package fr.ac6.mcu.debug.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets initializeMessages assign these fields by reflection; they have to
 * stay public, static and non-final, or the bundle values cannot be written into them.
 */
public class LaunchMessages extends NLS {

	/* ************************************************************ */
	/* ************** Launch Manager ****************************** */
	/* ************************************************************ */
	public static String LaunchConfigurationDebuggerTab_Label;
	/**
	 * Field names are the lookup keys, so renaming a field without renaming its bundle entry
	 * leaves that field without its bundle text.
	 */
	public static String LaunchConfigurationDebuggerTab_OpenOcd_Group_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcd_Command_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcd_Options_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Target_Group_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Board_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Mcu_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_GeneratorOption_Group_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Interface_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InterfaceFrequency_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Device_Label;
	/**
	 * Grouping by name prefix is only a convention here; NLS looks up every field on its own,
	 * whatever control later shows the string.
	 */
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_EnableShareableDevice_RadioBtn_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Mode_EnableDebugInLowPower_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Mode_EnableWatchdogStopWhenHalted_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_ResetMode_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_ConnectUnderReset_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Soft_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_Reset_Hard_Text;
	/**
	 * These keys use the LaunchConfigurationOpenOCDSetupTab prefix and the spelling SriptingMode;
	 * the bundle entries must carry exactly the same spelling to be picked up.
	 */
	public static String LaunchConfigurationOpenOCDSetupTab_OpenOcdConfigurationScript_SriptingMode_Group_Label;
	public static String LaunchConfigurationOpenOCDSetupTab_OpenOcdConfigurationScript_LegacyDefaultScriptingMode_RadioBtn_Text;
	public static String LaunchConfigurationOpenOCDSetupTab_OpenOcdConfigurationScript_LegacyLocalSriptingMode_RadioBtn_Text;
	public static String LaunchConfigurationOpenOCDSetupTab_LegacyManualScriptingMode_RadioBtn_Text;
	public static String LaunchConfigurationOpenOCDSetupTab_AutomatedScriptingMode_RadioBtn_Text;
	public static String LaunchConfigurationOpenOCDSetupTab_EndUserProvidedScriptingMode_RadioBtn_Text;	
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_File_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_FileSelectionDialog_Title_Label;
	public static String LaunchConfigurationDebuggerTab_AccessPort_ItemPrefix_Label;	
	/**
	 * The invalid-file error has separate title and message keys, so each can be worded and
	 * translated independently.
	 */
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InvalidFile_Error_Text;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_InvalidFile_Error_Msg;
	public static String LaunchConfigurationDebuggerTab_PortNumber_Invalid_Error_Msg;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_GeneratorOption_ModeGroup_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_GeneratorOption_ConnectionGroup_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_ShowGeneratorOption_Button_Label;
	public static String LaunchConfigurationDebuggerTab_OpenOcdConfigurationScript_HideGeneratorOption_Button_Label;	
	
	/* ************************************************************ */
	/* ************** Program & Erase Handlers ******************** */
	/* ************************************************************ */
	
	public static String ProgramHandler_ProgrammingProject_Message_Text;
	/**
	 * Bundle keys must match these names letter for letter, including ProgramminChip.
	 */
	public static String ProgramHandler_ProgramminChip_Message_Text;
	public static String EraseHandler_Erase_Message_Text;	
	
	/* ************************************************************ */
	/* ************** OpenOCD Debug launch delegate *************** */
	/* ************************************************************ */
	public static String OpenOcdScriptGenerator_Error_Dialog_Title;
	/**
	 * Error texts that share the dialog title declared just above, one entry for each failure kind
	 * named in the key.
	 */
	public static String OpenOcdScriptGenerator_Error_MissingTemplate_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_InvalidTemplate_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_InvalidTemplateContext_Dialog_Text;
	public static String OpenOcdScriptGenerator_Error_IOAccess_Dialog_Text;
	/**
	 * Although this is the last field before the static initializer, it is filled by the same
	 * initializeMessages call, which assigns every declared field regardless of its position.
	 */
	public static String OpenOcdScriptGenerator_Error_VelocityInitialization_Dialog_Text;	
	
	static {
		// Initialize resource messages
		NLS.initializeMessages(LaunchMessages.class.getCanonicalName(), LaunchMessages.class);			
	}
	
	/*
	 * ************************************************************** PRIVATE CONSTRUCTOR
	 * *************************************************************
	 */
	// Prevent this class from being instantiated
	private LaunchMessages() {		
	}

}
