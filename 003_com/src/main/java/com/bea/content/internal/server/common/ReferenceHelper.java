package com.bea.content.internal.server.common;

import com.bea.content.ID;

/**
 * This is a helper class to facilitate the conversion between
 * ID references and the NodeReferenceData class used for persisting
 * references in the repository.
 */
public final class ReferenceHelper {

  public static ID getIdFromLinkData(NodeReferenceData linkData) {
    // These asserts run only with assertions enabled; otherwise null fields pass straight into the
    // new object.
    assert (linkData != null);

    String linkRepoName = linkData.getRepositoryName();
    String linkNodeUid = linkData.getNodeUid();

    assert (linkRepoName != null);
    assert (linkNodeUid != null);

    return new ID(linkRepoName, linkNodeUid);
  }

  /**
   * Inverse of getIdFromLinkData: both copy the repository name and uid unchanged.
   */
  public static NodeReferenceData getLinkDataFromId(ID linkId) {
    assert (linkId != null);
    String linkRepoName = linkId.getRepositoryName();
    String linkNodeUid = linkId.getUid();
    assert (linkRepoName != null);
    assert (linkNodeUid != null);
    return new NodeReferenceData(linkRepoName, linkNodeUid);
  }

}
