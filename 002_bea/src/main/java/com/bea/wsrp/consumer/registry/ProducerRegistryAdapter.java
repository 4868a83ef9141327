package com.bea.wsrp.consumer.registry;

import com.bea.wsrp.config.ProducerInfo;

import java.util.List;
import java.util.Map;

/**
 * This defines the interface that db adapter need to implement for the
 * consumer
 */
public interface ProducerRegistryAdapter
{
   ProducerInfo getProducer(String handle, String webappName);
   Map<String, ProducerInfo> getAllProducers(String webappName);

   /**
    * isFile is false on the first load of the registry file and true on a reload.
    */
   void sync(List<ProducerInfo> producers, String webappName,
             boolean isFile);

}
