package cn.ralvidor.ejoya.webview.api;

import android.webkit.WebView;

import cn.normero.library.stat.log.NGLog;

/**
 * One registered service: its name, its class, the onload flag and the lazily created instance.
 */
public class ServiceEntry {
	private static final NGLog LOGGER = NGLog.createNGLog(ServiceEntry.class.getName());
	/**
	 * The name of the service.
	 */
	public String serviceName = "";

	/**
	 * The IService implementing the service.
	 */
	public IService service = null;

	/**
	 * The IService to be constructed.
	 */
	public Class serviceClass;

	/**
	 * Flag indicating whether the service should be loaded on startup
	 */
	public boolean onload = false;

	/**
	 * Constructor
	 * 
	 * @param service
	 *            The name of the service.
	 * @param serviceClass
	 *            The IService class.
	 * @param onload
	 *            Create the service onload.
	 */
	public ServiceEntry(String service, Class<? extends Service> serviceClass, boolean onload) {
		this.serviceName = service;
		this.serviceClass = serviceClass;
		this.onload = onload;
	}

	/**
	 * Create a service. Need only be called once.
	 * 
	 * @param webView
	 *            The current webview.
	 * @param context
	 *            The bridge handed to the service.
	 * @return A new IService.
	 */
	public IService createService(WebView webView, BridgeInterface context) {
		// The instance is cached, so later calls return the same object until service is set back
		// to null.
		if (service != null) {
			return service;
		}

		try {
			// Classes that do not implement IService are logged and yield null.
			if (isBridgeService(serviceClass)) {
				// Needs a public no-argument constructor. A failure is logged and returns null,
				// and the next call tries again.
				service = (IService) serviceClass.newInstance();
				service.setContext(context);
				service.setView(webView);
				return service;
			}else {
				LOGGER.e("Error adding service %s .",serviceClass);
			}
		} catch (Exception e) {
			LOGGER.e(e);
		}
		return null;
	}

	/**
	 * Get the class for a service.
	 * 
	 * @param clazz
	 *            The name of the service.
	 * @return Return the named service.
	 * @throws ClassNotFoundException
	 */
	private Class<?> getClassByName(String clazz) throws ClassNotFoundException {
		Class<?> c = null;
		if (clazz != null) {
			c = Class.forName(clazz);
		}
		return c;
	}

	/**
	 * Determine if the class is a service.
	 * 
	 * @param serviceClass
	 * @return Returns true if the class is a Service or IService.
	 */
	private boolean isBridgeService (Class<?> serviceClass) {
		boolean ret = false;
		if (serviceClass != null) {
			if (Service.class.isAssignableFrom(serviceClass) || IService.class.isAssignableFrom(serviceClass)) {
				ret = true;
			}
		}
		return ret;
	}
}
