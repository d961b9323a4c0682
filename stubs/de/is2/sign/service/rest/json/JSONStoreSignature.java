// Stand-in: the signature data object of the signing server, which is not part of this library and can't be had
// here. INotificationSender only names the type, so it has no members.
package de.is2.sign.service.rest.json;

public class JSONStoreSignature {
}
