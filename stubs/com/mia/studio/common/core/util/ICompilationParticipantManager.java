// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): the participants that the project builder notifies.
package com.mia.studio.common.core.util;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ICompilationParticipantManager {

	ICompilationParticipantManager INSTANCE = new Default();

	/**
	 * Adds the participant until the returned registration is unregistered.
	 */
	IRegistration install(ICompilationParticipant participant);

	class Default implements ICompilationParticipantManager {

		private final CopyOnWriteArrayList<ICompilationParticipant> fParticipants = new CopyOnWriteArrayList<ICompilationParticipant>();

		public IRegistration install(final ICompilationParticipant participant) {
			fParticipants.addIfAbsent(participant);
			return new IRegistration() {
				public void unregister() {
					fParticipants.remove(participant);
				}
			};
		}
	}
}
