/*
 * Keeps this node's registration with an RPS app server in an XML file under an install path read
 * from the Windows registry. Reads unmarshal the file and decrypt the stored UUID, and saves
 * encrypt the UUID before marshalling. The status checks compare a caller's UUID, and in one
 * variant its host name, against the stored record and return 1 for the same server, 2 for another
 * server or 3 for none. Save and remove take that status under a shared static lock, then add or
 * drop a CPM listener with ListenerManager.
 */
package com.ca.arcflash.rps.webservice.registration;

import com.ca.arcflash.common.CommonUtil;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.rps.jni.RPSNativeFacade;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.service.common.CommonService;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

public class RPSRegistration
{

	private static final Logger logger = Logger.getLogger(RPSRegistration.class);

	private RPSNativeFacade nativeFacade = RPSCommonService.getInstance().getRPSNativeFacade();

	/**
	 * Static lock shared by save and remove, so that each one's status check and file change
	 * happen together; getRPSRegInfo and getRegStatus do not take it when called on their own.
	 */
	protected static Object xmlLock = new Object();
	
	private static RPSRegistration _inst = null;
	private RPSRegistration() { }

	/**
	 * Creates the single instance on first call. If construction throws, only the message is
	 * printed and null can be returned.
	 */
	public static RPSRegistration getInstance()
	{
		try
		{
			if( _inst == null )
			{
				_inst = new RPSRegistration();
			}
		}
		catch( Throwable e )
		{
			System.out.println( e.getLocalizedMessage( ) );
		}

		return _inst;
	}

	/**
	 * Appends the relative part straight onto the registry "Path" value with no separator, so that
	 * value must end in a backslash: "D:\\Inst\\" gives
	 * "D:\\Inst\\Configuration\\RegConfigRPSApp.xml". Any failure is logged and gives "".
	 */
	private String getRegConfigFileName()
	{
		try
		{
			WindowsRegistry registry = new WindowsRegistry();
			int handle = registry.openKey( CommonService.REGISTRY_INSTALLPATH );
			String D2DSysFolder = registry.getValue( handle, "Path" );
			registry.closeKey( handle );
			
			String RPSConfigFile = D2DSysFolder;
			RPSConfigFile += "Configuration\\RegConfigRPSApp.xml";
			return RPSConfigFile;
			
		} catch (Exception e)
		{
			logger.error( e.toString() );	
		}
		
		return "";
	}
	
	
	/**
	 * Overwrites the file with the marshalled record and returns true only after the stream is
	 * closed. A marshalling failure closes the stream and deletes the file so no truncated XML is
	 * left; the other failures return false and leave the file in place.
	 */
	private boolean writexml(RPSRegInfo regInfo)
	{
		String regConfigFile = null;
		FileOutputStream fos = null;
		try
		{
			regConfigFile = getRegConfigFileName();
			fos = new FileOutputStream( regConfigFile );
			
			fos.write( CommonUtil.marshal( regInfo ).getBytes() );
			fos.close();

			return true;

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (JAXBException e)
		{
			logger.error( e.toString() );
			
			try
			{
				fos.close();
			} catch (IOException e1)
			{
				logger.error( e.toString() );
			}
			
			// drop the partially written file
			File file = new File( getRegConfigFileName() );
			if( file.isFile() && file.exists() )
			{
				file.delete();
			}
			
			return false;
		} catch (IOException e)
		{
			logger.error( e.toString() );
		}

		return false;
	}

	/**
	 * Returns null when the file is missing or fails to unmarshal. The stored UUID is decrypted
	 * only when it is non-empty.
	 */
	public RPSRegInfo getRPSRegInfo()
	{
		File cfgFile = new File( getRegConfigFileName() );
		if( cfgFile.exists())
		{
			logger.debug("RPS registration file exist! " + getRegConfigFileName() + "\n");
			
			try
			{
				RPSRegInfo regInfo = CommonUtil.unmarshal( new File( getRegConfigFileName() ), RPSRegInfo.class);
				if( regInfo != null && regInfo.getRpsAppUUID( ) != null && regInfo.getRpsAppUUID( ).length() > 0 )
				{
					regInfo.setRpsAppUUID( CommonNativeInstance.getICommonNative().decrypt( regInfo.getRpsAppUUID( ) ) ) ;
				}
				
				return regInfo;
				
			} catch (JAXBException e)
			{
				logger.error( e.toString() );
			} catch( DataBindingException e )
			{
				logger.error( e.toString() );
			}
			
		} 
		else
		{
			logger.debug("edge config file doesn't exist! " + getRegConfigFileName() + "\n");
		}

		return null;
		
	}

	/**
	 * Checks the UUID only. A missing or empty stored UUID counts as unregistered and gives 3.
	 */
	public int getRegStatus(String RPSAppUUID)
	{
		// check whether this UUID is the same as the registered one
		RPSRegInfo regInfo = getRPSRegInfo();
		if (regInfo != null && regInfo.getRpsAppUUID( ) != null && regInfo.getRpsAppUUID( ).compareTo( "" ) != 0)
		{
			String existingUUID = regInfo.getRpsAppUUID();
			if (existingUUID.compareTo(RPSAppUUID) != 0)
			{
				return 2;// already registered to other App server
			}
			else
			{
				return 1;// already registered to the same App server
			}
		}

		logger.debug("The RPS node is not managed by an RPS App server yet!!\n");

		return 3;// not registered at all
	}

	/**
	 * Returns 2 only when both the UUID and the host name differ; a match on either one gives 1.
	 * For example, stored (A, h1) against caller (B, h1) gives 1. A missing stored host name is
	 * compared as "".
	 */
	public int getRegStatus(String RPSAppUUID, String RPSAppHostName)
	{
		RPSRegInfo regInfo = getRPSRegInfo();

		if (regInfo != null && regInfo.getRpsAppUUID( ) != null && regInfo.getRpsAppUUID( ).compareTo( "" ) != 0)
		{
			String existingUUID = regInfo.getRpsAppUUID();

			String existingHostName = (regInfo.getRpsAppHostName( ) == null) ? "" : regInfo.getRpsAppHostName( );

			if (existingUUID.compareTo(RPSAppUUID) != 0
					&& existingHostName.compareTo(RPSAppHostName) != 0)
			{
				logger.debug("D2D has already registered to another edge server!!\n");
				return 2;// registered to other App server
			}
			else
			{
				return 1;// already registered
						// to the same App
						// server
			}
		}

		logger.debug("The RPS node is not managed by an RPS App server yet!!\n");
		return 3;// not registered at all
	}

	/**
	 * Returns 0 when nothing is registered, and 2 when another server holds the node and removal
	 * is not forced. Otherwise it deletes the file: success removes the CPM listener keyed by the
	 * UUID and returns 0, while a failed delete returns -1.
	 */
	public int RemoveRegInfoFromXML(String RPSAppUUID, String RPSAppHostName, boolean forceUnRegFlag)
	{
		synchronized (xmlLock)
		{
			int status = getRegStatus(RPSAppUUID, RPSAppHostName);
		
			if (status == 3)
			{
				logger.debug("The RPS node is not managed by an RPS App server yet\n");
				return 0;
			}
			
			if (status == 2)
			{
				if (forceUnRegFlag == false)
				{
					logger.debug("The RPS node is managed by another RPS App server. Cannot remove it!!\n");
					return 2;// registered
				}
				else {
					logger.debug("The RPS node is managed by another RPS App server. Forcely remove it!!\n");
				}
				// continue to remove the existing registration
			}
	
			// remove the registration file in any cases
			String regConfigFilePath = getRegConfigFileName();
			File regConfigFile = new File(regConfigFilePath);
			if (regConfigFile.delete())
			{
				FlashListenerInfo listener = FlashListenerInfo.createListenerInfo( FlashListenerInfo.ListenerType.CPM, null, RPSAppUUID, 
						new String[0] );
	
				ListenerManager.getInstance().removeFlashListener( listener );
	
				return 0;// remove local rps registration info success
			}
			else
			{
				return -1;// remove local rps registration info failed
			}
		}
	}

	/**
	 * Unless the save is forced, it refuses only status 2; statuses 1 and 3 overwrite the record.
	 * Returns 2 when refused, -1 when the write fails and 0 on success.
	 */
	public int SaveRPSRegInfo2XML(String RPSAppUUID, String RPSAppHostName, String RPSAppWSDL, String locale, String RPSName, String consoleUrl, 
			boolean forceRegFlag, List<String> nameList )
	{
		synchronized (xmlLock)
		{
			int status = 0;
		
			if (forceRegFlag == false)
			{
				status = getRegStatus(RPSAppUUID, RPSAppHostName);
				if ( status == 2)
				{
					logger.debug("Cannot register again!!\n");
					return 2; // already registered
				}
			}
			else
			{
				logger.debug("Forcely register!!");
			}

			// Any existing record is reused, so RPSRegInfo fields not set below keep their stored
			// values.
			RPSRegInfo regInfo = getRPSRegInfo();

			if (regInfo == null)
			{
				regInfo = new RPSRegInfo();
			}

			regInfo.setRpsAppHostName(RPSAppHostName);
			regInfo.setRpsAppWSDL(RPSAppWSDL);
			// The UUID is stored encrypted; getRPSRegInfo decrypts it on read.
			regInfo.setRpsAppUUID( CommonNativeInstance.getICommonNative().encrypt(RPSAppUUID) );
			regInfo.setRpsAppLocale( locale );
			regInfo.setRpsName( RPSName );
			regInfo.setConsoleUrl( consoleUrl);
			regInfo.setRpsConnectNameList(nameList);
			
			if (writexml(regInfo) == false)
			{
				return -1;// saving to xml failed
			}
		}

		// Runs outside the lock and only after a successful write, registering a CPM listener with
		// the WSDL and the plain UUID.
		FlashListenerInfo listener = FlashListenerInfo.createListenerInfo( FlashListenerInfo.ListenerType.CPM, 
				RPSAppWSDL, RPSAppUUID, 
				( String[] ) null );
		
		ListenerManager.getInstance().addFlashListener( listener );

		return 0;// save to xml success
	}

}
